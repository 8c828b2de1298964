/*
 * Holds one table column as a name, a display width and a Vector of string cells, one per row. The
 * single-argument constructor leaves the width at 0, and a null name throws NullPointerException
 * through toString().
 */
package com.sun.web.admin.servlets;

import java.util.Vector;

public class ColumnInfo{

	String _name;
	int _columnWidth;
	Vector _data;

	public ColumnInfo(String columnName, int columnWidth){

		_data = new Vector(50);
		_name = columnName.toString();
		_columnWidth = columnWidth;
	}

	public ColumnInfo(String columnName){

		_data = new Vector(50);
		_name = columnName.toString();
	}

	public void setName(String columnName){

		_name = columnName.toString();
	}

	public void setColumnWidth(int columnWidth){

		_columnWidth = columnWidth;
	}

	public int getColumnWidth(){

		return _columnWidth;
	}

	public String getName(){
		return _name;
	}

	public Vector getData(){
		return _data;
	}

	/**
	 * Stores the given Vector itself, so later changes to it show up in this column.
	 */
	public void setData(Vector columnData){

		_data = columnData;
	}

	public void setNextData(String columnData){
		_data.addElement(columnData);
	}

	/**
	 * Replaces an existing cell only; the index must be below getNumberOfRows().
	 */
	public void setData(int index,String data){
		_data.setElementAt(data,index);
	}

	/**
	 * An index at or past the row count throws ArrayIndexOutOfBoundsException.
	 */
	public String getData(int index){
		return (String)_data.elementAt(index);
	}

	public int getNumberOfRows(){
		return _data.size();
	}

}
