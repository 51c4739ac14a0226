/*
 * Shows Messages as rows of body text and release date, inflating a new row and holder on every
 * getView call rather than reusing convertView. A null list yields no rows.
 */
package com.galrovio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrovio.base.Messages;
import com.galrovio.main.R;
import com.galrovio.utils.DateFormatUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MessageListAdapter extends BaseAdapter {

    private List<Messages> messages;
    private Context context ;

    public MessageListAdapter(Context context, List<Messages> messages  , ImageLoader imageLoader) {
        super();
        this.context = context ;
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages != null ? messages.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = LayoutInflater.from(context).inflate(R.layout.activity_message_item, null);
        ViewHolder holder = new ViewHolder();
        holder.contentText = (TextView)convertView.findViewById(R.id.message_item_textview4);
        holder.dateText = (TextView)convertView.findViewById(R.id.message_item_textview3);
        holder.contentText.setText(messages.get(position).getText());
        // The release date has its 'T' separator replaced by a space, e.g. a date'T'time value
        // shows as date time.
        holder.dateText.setText(DateFormatUtils.replaceTWithSpace(messages.get(position).getReleaseDate()));
        return convertView;
    }

    /**
     * Holds the two text views of the row being bound.
     */
    private static class ViewHolder {

        private TextView contentText ;
        private TextView dateText ;
    }
}
