/*
 * Supplies the cells of a post's photo grid from a list of relative image paths, reusing cells
 * through a ViewHolder stored in the cell tag. Each bind loads the server base URL plus the path,
 * then tags the image with its position before attaching the shared click listener.
 */
package com.galrovio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galrovio.image.DisplayOptions;
import com.galrovio.main.R;
import com.galrovio.utils.ServerConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HotTalkPhotoGridAdapter extends BaseAdapter {
    private List<String> photos ;
    private Context context;
    private View.OnClickListener clickListener ;

    /**
     * Swaps the path list without notifying; notifyDataSetChanged must follow for the grid to
     * refresh.
     */
    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }

    public HotTalkPhotoGridAdapter(Context context,List<String> photos ,View.OnClickListener clickListener) {
        this.context = context;
        this.photos = photos ;
        this.clickListener = clickListener ;
    }

    @Override
    public int getCount() {
        // The path list must be non-null, since it is read here without a check.
        return photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * Reassigned on every getView call, so it is only meaningful during that call.
     */
    private ViewHolder holder ;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            holder = new ViewHolder() ;
            String photoList = photos.get(position);
                convertView = LayoutInflater.from(context).inflate(R.layout.photo_layout, null);
                holder.photo = (ImageView) convertView.findViewById(R.id.photo);
                holder.container = (RelativeLayout) convertView.findViewById(R.id.rela);
                convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }
        if(photos.get(position) != null)
                ImageLoader.getInstance().displayImage(ServerConfig.baseUrl + photos.get(position),
                        holder.photo, DisplayOptions.stretchedOptions());
        // The tag is the Integer position, not a String as in HotTalkAdapter, so a listener must
        // read it as an Integer.
        holder.photo.setTag(position);
        holder.photo.setOnClickListener(clickListener);
        return convertView;
    }
    private class ViewHolder{
        ImageView photo ;
        RelativeLayout container ;
    }
}
