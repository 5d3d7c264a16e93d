/*
 * Creates and migrates the app's SQLite database, melrario_moment.db, through SQLiteOpenHelper.
 * The helper calls onCreate when the file does not exist and onUpgrade when the stored version is
 * below VERSION. onCreate runs the eight CREATE statements, which already contain every column the
 * ALTER statements add, so a fresh install never needs migrating. onUpgrade picks one branch by
 * the stored version and runs only the ALTER statements listed for it. A single process-wide
 * instance is kept, built from the first Context given.
 */
package com.melrario.news.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库辅助类
 *
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * 建表语句：创建新闻栏目数据库表
	 */
	static final String CREATE_NEWS_CHANNEL_TABLE_SQL = "create table news_channel_table(_id integer primary key autoincrement,id integer,name text,display_order integer,areacode text,status integer,group_id integer,type integer,display_type integer DEFAULT(1),is_local integer DEFAULT(0),h5_link text,isBigFocus integer DEFAULT(0),logoPosition integer DEFAULT(0));";
	
	/**
	 * 建表语句：创建已经订阅栏目的数据库表
	 */
	static final String CREATE_COLUMN_SUBSCRIBE_TABLE_SQL = "create table column_subscribe_table(_id integer primary key autoincrement,id integer,name text,logo_url text,sum text,description text);";
	
	/**
	 * 建表语句：创建系统配置信息数据库表
	 */
	static final String CREATE_SYSTEM_CONFIG_TABLE_SQL = "create table sys_config_table(_id integer primary key autoincrement,cfg_code text,cfg_value text,description text,flag integer);";
	
	/**
	 * 用户信息
	 */
	static final String CREATE_USER_TABLE_SQL = "create table user_table(_id integer primary key autoincrement,user_id text,user_name text,nick_name text,real_name text,icon text,phone text,area_code text,guid text,unit_code text,qq_band text,wx_band text,wb_band text);";
	/**
	 * 语音直播
	 */
	static final String CREATE_VOICE_TABLE_SQL = "create table voice_table(_id integer primary key autoincrement,voice_id text,voice_title text,author text,pubdate text,area_city text,area_country text,voice_type text,creat_time text);";
	
	/**
	 * 建表语句：收藏内容数据库表
	 */
	static final String CREATE_NEWS_COLLECT_TABLE_SQL = "create table news_collect_table(_id integer primary key autoincrement,content_id text,content_type integer,title text,title_img text,creat_time text);";

	/**
	 * 建表语句：用户订阅栏目分类数据库表
	 */
	static final String CREATE_COLUMN_SUBSCRIBE_CLASS_TABLE_SQL = "create table column_subscribe_class_table(_id integer primary key autoincrement,name text,groupId text);";


	/**
	 * 建表语句：按照分类订阅的栏目数据库表
	 */
	static final String CREATE_COLUMN_SUBSCRIBE_BY_CLASS_TABLE_SQL = "create table column_subscribe_by_class_table(_id integer primary key autoincrement,channelname text,channelid integer,channelimg text,channeldesc text,status text,classid text);";
	/**
	 * 建表语句：修改栏目表
	 */
	static final String ALTER_NEWS_CHANNEL_TABLE_SQL1="ALTER TABLE news_channel_table ADD COLUMN group_id integer  DEFAULT(1);";
	/**
	 * Each ALTER adds one column. SQLite rejects adding a column that already exists, so a
	 * statement may run only against a table that lacks that column.
	 */
	static final String ALTER_NEWS_CHANNEL_TABLE_SQL2="ALTER TABLE news_channel_table ADD COLUMN type integer  DEFAULT(1);";
	static final String ALTER_NEWS_CHANNEL_TABLE_SQL3="ALTER TABLE news_channel_table ADD COLUMN display_type integer  DEFAULT(1);";
	static final String ALTER_NEWS_CHANNEL_TABLE_SQL4="ALTER TABLE news_channel_table ADD COLUMN is_local integer DEFAULT(0);";
	static final String ALTER_NEWS_CHANNEL_TABLE_SQL5="ALTER TABLE news_channel_table ADD COLUMN h5_link text;";
	static final String ALTER_NEWS_CHANNEL_TABLE_SQL6="ALTER TABLE news_channel_table ADD COLUMN isBigFocus integer DEFAULT(0);";
	static final String ALTER_NEWS_CHANNEL_TABLE_SQL7="ALTER TABLE news_channel_table ADD COLUMN logoPosition integer DEFAULT(0);";
	/**
	 * This statement targets column_subscribe_table, adding the description column that
	 * ColumnSubscribeManager reads and writes.
	 */
	static final String ALTER_NEWS_CHANNEL_TABLE_SQL8="ALTER TABLE column_subscribe_table ADD COLUMN description text;";
	/**
	 * 修改用户信息表
	 */
	static final String ALTER_USER_TABLE_SQL="ALTER TABLE user_table ADD COLUMN unit_code text;";
	static final String ALTER_USER_TABLE_SQL2="ALTER TABLE user_table ADD COLUMN qq_band text;";
	static final String ALTER_USER_TABLE_SQL3="ALTER TABLE user_table ADD COLUMN wx_band text;";
	static final String ALTER_USER_TABLE_SQL4="ALTER TABLE user_table ADD COLUMN wb_band text;";
	/**
	 * 数据库名称
	 */
	public static final String DB_NAME = "melrario_moment.db";
	/**
	 * 数据库版本
	 */
	public static final int VERSION = 7;

	/**
	 * 单例模式数据库辅助类实例对象
	 */
	private static DatabaseHelper mInstance;
	
	/**
	 * 实例上下文
	 */
	private final Context mContext;
	
	/**
	 * 单例模式获取数据库辅助类实例对象
	 * 
	 * @param context
	 * @return
	 */
	public static DatabaseHelper getInstance(Context context) {
		if (null == mInstance) {
			// The first Context given is stored and used to open the database, and it stays held
			// for the life of the process.
			mInstance = new DatabaseHelper(context);
		}
		return mInstance;
	}

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	private DatabaseHelper(Context context) {
		// Passing VERSION here is what makes SQLiteOpenHelper call onUpgrade for an older stored
		// database.
		super(context, DB_NAME, null, VERSION);
		mContext = context;
	}
	
	/**
	 * 获取实例上下文
	 * 
	 * @return
	 */
	public Context getContext(){
		return mContext;
	}

	/**
	 * Table names created here must match the literal names callers pass to the DAO, such as
	 * column_subscribe_table in ColumnSubscribeManager.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 创建新闻栏目数据库表
		db.execSQL(CREATE_NEWS_CHANNEL_TABLE_SQL);
		// 创建已经订阅栏目的数据库表
		db.execSQL(CREATE_COLUMN_SUBSCRIBE_TABLE_SQL);
		// 创建系统配置信息数据库表
		db.execSQL(CREATE_SYSTEM_CONFIG_TABLE_SQL);
		// 创建用户信息表
		db.execSQL(CREATE_USER_TABLE_SQL);
		//创建语音直播表
		db.execSQL(CREATE_VOICE_TABLE_SQL);
		// 创建收藏内容数据库表
		db.execSQL(CREATE_NEWS_COLLECT_TABLE_SQL);
		// 创建用户订阅栏目分类数据库表
		db.execSQL(CREATE_COLUMN_SUBSCRIBE_CLASS_TABLE_SQL);
		// 创建按照分类订阅的栏目数据库表
		db.execSQL(CREATE_COLUMN_SUBSCRIBE_BY_CLASS_TABLE_SQL);
	}

	/**
	 * Only moves to version 7 are handled. Any other pair of versions matches no branch and leaves
	 * the schema unchanged, while SQLiteOpenHelper still records the new version.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// From version 1, all twelve ALTER statements run. They add seven news_channel_table
		// columns, description on column_subscribe_table, and unit_code, qq_band, wx_band and
		// wb_band on user_table.
		if(1==oldVersion&&7==newVersion){//1版本内容
			db.execSQL(ALTER_NEWS_CHANNEL_TABLE_SQL1);
			db.execSQL(ALTER_NEWS_CHANNEL_TABLE_SQL2);
			db.execSQL(ALTER_NEWS_CHANNEL_TABLE_SQL3);
			db.execSQL(ALTER_NEWS_CHANNEL_TABLE_SQL4);
			db.execSQL(ALTER_NEWS_CHANNEL_TABLE_SQL5);
			db.execSQL(ALTER_NEWS_CHANNEL_TABLE_SQL6);
			db.execSQL(ALTER_NEWS_CHANNEL_TABLE_SQL7);
			db.execSQL(ALTER_NEWS_CHANNEL_TABLE_SQL8);
			db.execSQL(ALTER_USER_TABLE_SQL);
			db.execSQL(ALTER_USER_TABLE_SQL2);
			db.execSQL(ALTER_USER_TABLE_SQL3);
			db.execSQL(ALTER_USER_TABLE_SQL4);
		}else if(2==oldVersion&&7==newVersion){//2版本内容
			// Version 2 starts at display_type and skips group_id and type, so this branch relies
			// on those two columns already existing.
			db.execSQL(ALTER_NEWS_CHANNEL_TABLE_SQL3);
			db.execSQL(ALTER_NEWS_CHANNEL_TABLE_SQL4);
			db.execSQL(ALTER_NEWS_CHANNEL_TABLE_SQL5);
			db.execSQL(ALTER_NEWS_CHANNEL_TABLE_SQL6);
			db.execSQL(ALTER_NEWS_CHANNEL_TABLE_SQL7);
			db.execSQL(ALTER_NEWS_CHANNEL_TABLE_SQL8);
			db.execSQL(ALTER_USER_TABLE_SQL);
			db.execSQL(ALTER_USER_TABLE_SQL2);
			db.execSQL(ALTER_USER_TABLE_SQL3);
			db.execSQL(ALTER_USER_TABLE_SQL4);
		}else if(3==oldVersion&&7==newVersion){//3版本内容
			// This matches the version 2 branch except that unit_code is not added to user_table,
			// so a version 3 table must already have it.
			db.execSQL(ALTER_NEWS_CHANNEL_TABLE_SQL3);
			db.execSQL(ALTER_NEWS_CHANNEL_TABLE_SQL4);
			db.execSQL(ALTER_NEWS_CHANNEL_TABLE_SQL5);
			db.execSQL(ALTER_NEWS_CHANNEL_TABLE_SQL6);
			db.execSQL(ALTER_NEWS_CHANNEL_TABLE_SQL7);
			db.execSQL(ALTER_NEWS_CHANNEL_TABLE_SQL8);
			db.execSQL(ALTER_USER_TABLE_SQL2);
			db.execSQL(ALTER_USER_TABLE_SQL3);
			db.execSQL(ALTER_USER_TABLE_SQL4);
		}else if(4==oldVersion&&7==newVersion){//4版本内容
			// Worked case: a version 4 database gets eight statements. They add is_local, h5_link,
			// isBigFocus and logoPosition on news_channel_table, description on
			// column_subscribe_table, and qq_band, wx_band and wb_band on user_table.
			db.execSQL(ALTER_NEWS_CHANNEL_TABLE_SQL4);
			db.execSQL(ALTER_NEWS_CHANNEL_TABLE_SQL5);
			db.execSQL(ALTER_NEWS_CHANNEL_TABLE_SQL6);
			db.execSQL(ALTER_NEWS_CHANNEL_TABLE_SQL7);
			db.execSQL(ALTER_NEWS_CHANNEL_TABLE_SQL8);
			db.execSQL(ALTER_USER_TABLE_SQL2);
			db.execSQL(ALTER_USER_TABLE_SQL3);
			db.execSQL(ALTER_USER_TABLE_SQL4);
		}else if(5==oldVersion&&7==newVersion){//5版本内容
			// Version 5 adds isBigFocus, logoPosition and the later columns, and leaves out
			// is_local and h5_link.
			db.execSQL(ALTER_NEWS_CHANNEL_TABLE_SQL6);
			db.execSQL(ALTER_NEWS_CHANNEL_TABLE_SQL7);
			db.execSQL(ALTER_NEWS_CHANNEL_TABLE_SQL8);
			db.execSQL(ALTER_USER_TABLE_SQL2);
			db.execSQL(ALTER_USER_TABLE_SQL3);
			db.execSQL(ALTER_USER_TABLE_SQL4);
		}else if(6==oldVersion&&7==newVersion){//6版本内容
			// Version 6 needs only the three user_table columns, qq_band, wx_band and wb_band.
			db.execSQL(ALTER_USER_TABLE_SQL2);
			db.execSQL(ALTER_USER_TABLE_SQL3);
			db.execSQL(ALTER_USER_TABLE_SQL4);
		}
		
	}
}
