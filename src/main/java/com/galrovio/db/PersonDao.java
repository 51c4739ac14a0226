/*
 * Implements PersonDataSource on the person table through MyDBOpenHelper. Each method opens a
 * database from the helper, runs one parameterised statement or query, and reads rows by column
 * name into Person objects. Single-row reads and updates are tied to personid 1, while insert,
 * lookup and delete work by name.
 */
package com.galrovio.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galrovio.base.Person;

import java.util.ArrayList;
import java.util.List;

public class PersonDao implements PersonDataSource {

	/**
	 * One helper per DAO, built from the context given to the constructor; every method gets its
	 * database from it.
	 */
	private MyDBOpenHelper dbHelper;

	public PersonDao(Context context) {
		dbHelper = new MyDBOpenHelper(context);
	}

	@Override
	public void insertPerson(String name, String password) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			// The ? placeholders are bound in order, name then password, so quotes in either value
			// stay data.
			db.execSQL(
					"insert into person (name,password) values (?,?)",
					new Object[] { name, password });
		}
		db.close();
	}

	@Override
	public Boolean hasPerson(String name) {
		boolean result = false;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (db.isOpen()) {
			// The query only has to yield a first row: any match by name makes the result true,
			// and duplicates change nothing.
			Cursor cursor = db.rawQuery("select * from person where name=?",new String[] { name });
			if (cursor.moveToNext()) {
				result = true;
			}
			cursor.close();
		}
		db.close();
		return result;
	}

	@Override
	public Person getPerson() {
		Person person = null;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (db.isOpen()) {
			// Only the row with personid 1 is read, so the result is null when that row is absent,
			// even if other rows exist.
			Cursor cursor = db.rawQuery("select * from person where personid=1",null);
			if (cursor.moveToNext()) {
				// 将数据取出来并保存在自定义实体中，返回给界面
				String personid = cursor.getString(cursor.getColumnIndex("personid"));
				// cursor.getColumnIndex("name") name在数据表中的位置   name表的字段根据表图可发现是name
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String password = cursor.getString(cursor.getColumnIndex("password"));
				// personid is read as a string from an integer column and passed to Person as
				// text.
				person = new Person(personid, name, password);
			}
			cursor.close();
		}
		db.close();
		return person;
	}

	/**
	 * 根据用户名删除数据
	 * 
	 * @param name
	 *            用户名
	 */
	@Override
	public void deletePerson(String name) {

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (db.isOpen()) {
			// Removes every row whose name equals the argument, so duplicates all go at once.
			db.execSQL("delete from person where name =?",
					new Object[] { name });
		}
		db.close();
	}

	@Override
	public void updatePerson(String name, String password) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			// The target row is fixed as personid 1; nothing happens if that row does not exist.
			db.execSQL(
					"update person set name=? , password=? where personid=?",
					new Object[] { name, password, 1 });
		}
	}

	@Override
	public void updatePassword(String password) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			// Changes only the password of personid 1 and leaves the name as it is.
			db.execSQL("update person set  password=? where personid=?",
					new Object[] { password, 1 });
		}
	}

	/**
	 * 获取所有用户
	 * @return 所有用户集合
	 */
	@Override
	public List<Person> getAllPersons() {
		// Stays null when the database is not open, so callers get null rather than an empty list
		// in that case.
		List<Person> persons = null;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (db.isOpen()) {
			persons = new ArrayList<Person>();
			Cursor cursor = db.rawQuery("select * from person ", null);
			// Rows are added in the order the query returns them.
			while (cursor.moveToNext()) {
				// 将数据取出来并保存在自定义实体中，返回给界面
				String personid = cursor
						.getString(cursor
								.getColumnIndex("personid"));
				// cursor.getColumnIndex("name") name在数据表中的位置
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String password = cursor.getString(cursor
						.getColumnIndex("password"));
				Person person = new Person(personid, name, password);
				persons.add(person);
			}
			cursor.close();
		}
		db.close();
		return persons;
	}
}
