/*
 * Declares DataType, an enum of six value kinds from integer to boolean.
 */
package com.belriro.speed.entity;

public class Const {

	public static enum  DataType {

		TYPE_INTEGER,
		TYPE_LONG,
		TYPE_DOUBLE,
		TYPE_STRING,
		TYPE_DATETIME,
		TYPE_BOOLEAN

	};

}
