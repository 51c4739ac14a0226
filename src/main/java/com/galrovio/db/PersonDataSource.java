package com.galrovio.db;

import com.galrovio.base.Person;

import java.util.List;

public interface PersonDataSource {
	/**
	 * 向数据库中添加一条数据
	 * @param name 用户名
	 * @param password 密码
	 */
	public void insertPerson(String name, String password);

	/**
	 * 若数据库中存在name名字的数据则返回true
	 * 
	 * @param name
	 *            用户名
	 * @return 存在返回true.否则返回false
	 */
	public Boolean hasPerson(String name);

	/**
	 * 查询一个用户数据
	 * 
	 * @return 用户对象
	 */
	public Person getPerson();

	/**
	 * 查询所有用户数据
	 * 
	 * @return 用户对象集合
	 */
	public List<Person> getAllPersons();

	/**
	 * 根据用户名删除数据
	 * 
	 * @param name
	 *            用户名
	 */
	public void deletePerson(String name);

	/**
	 * 更新用户名和密码
	 * 
	 * @param name
	 *            用户名
	 * @param password
	 *            密码
	 */
	public void updatePerson(String name, String password);

	/**
	 * 更新密码
	 * 
	 * @param password
	 *            新密码
	 */
	public void updatePassword(String password);
}
