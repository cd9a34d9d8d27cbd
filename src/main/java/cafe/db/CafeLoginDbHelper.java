/*
 * Keeps a customer's login session as rows of one SQLite table in the "CafeDB" database. insert
 * adds a row, update overwrites the row with a given _ID, and updateImgUrl changes only the image
 * column of row 1. loadLogin reads a row back into a Customer, and count reports how many rows
 * exist. Every public data method is synchronized on the helper and gets the database from
 * SQLiteOpenHelper on each call.
 */
package cafe.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.model.Customer;

public class CafeLoginDbHelper extends SQLiteOpenHelper {

    private String tableName="CafeLoginTable";
    /**
     * _ID is an INTEGER PRIMARY KEY, so SQLite assigns it when a row is inserted without one, as
     * insert does.
     */
    private  String createTableSql="CREATE TABLE "+ tableName +" (_ID integer primary key, cafe_id integer,user_id integer,username text,caferestname text, address text, country_id integer,country_name text, country_code text, email text,last_login_date_time text , is_logged_in integer, fcm_token text,imgurl text,phone text)";


    public CafeLoginDbHelper(Context context){
        // SQLiteOpenHelper calls onUpgrade only when this version number is raised above the one
        // stored in the file.
        this(context, "CafeDB", null, 1);
    }


    private CafeLoginDbHelper(Context context, String dbName, SQLiteDatabase.CursorFactory factory, int dbVersion) {
        super(context, dbName, factory, dbVersion);
    }


    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // SQLiteOpenHelper runs this only when the database file is first created, so schema
        // changes here do not reach existing installs.
        sqLiteDatabase.execSQL(createTableSql);

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    // The methods are synchronized: each closes the database it opened, and the requests read the
    // session on Volley's threads while the screens read it on the main thread.
    public synchronized Customer loadLogin(int id){
        Customer customer = new Customer();
        // The select list is not in table order, since country_code and phone come last. The
        // cursor indexes below follow this list, so the list and the getters must change together.
        String selectQuery = "select _ID,cafe_id,user_id,username,caferestname,address,country_id,country_name,email,last_login_date_time,is_logged_in, fcm_token,imgurl,country_code,phone from "+ tableName + " where _ID = "+ id;

        SQLiteDatabase sqlDb= this.getReadableDatabase();
        Cursor cursor= sqlDb.rawQuery(selectQuery,null);

        // If no row matches, the method returns a fresh Customer with default fields, never null.
        if(cursor.moveToFirst()){
            // The row's _ID value is passed to setTier.
            customer.setTier(cursor.getInt(0));
            customer.setCafeId(cursor.getInt(1));
            customer.setUserId(cursor.getInt(2));
            customer.setUsername(cursor.getString(3));
            customer.setCafeName(cursor.getString(4));
            customer.setAddress(cursor.getString(5));
            customer.setCountryId(cursor.getInt(6));
            customer.setCountryName(cursor.getString(7));
            customer.setEmail(cursor.getString(8));
            customer.setLastLoginDateTime(cursor.getString(9));
            // The Boolean from insert and update is stored as 1 or 0, so any value above zero
            // reads as logged in.
            customer.setLoggedIn((cursor.getInt(10)>0));
            customer.setFcmToken(cursor.getString(11));
            customer.setImgUrl(cursor.getString(12));
            customer.setCountryCode(cursor.getString(13));
            customer.setPhone(cursor.getString(14));
        }
        cursor.close();
        sqlDb.close();
        return customer;
    }

    public synchronized long count(){
        SQLiteDatabase sqlDb = this.getReadableDatabase();
        // queryNumEntries runs a COUNT(*) over the whole table.
        long count=DatabaseUtils.queryNumEntries(sqlDb, tableName );
        sqlDb.close();
        return count;
    }

    public synchronized void insert(Customer customer){
        SQLiteDatabase sqlDb= this.getWritableDatabase();

        try{
            ContentValues values= new ContentValues();
            values.put("cafe_id",customer.getCafeId());
            values.put("user_id", customer.getUserId());
            values.put("username",customer.getUsername());
            values.put("caferestname",customer.getCafeName());
            values.put("address",customer.getAddress() );
            values.put("country_id",customer.getCountryId() );
            values.put("country_name",customer.getCountryName() );
            values.put("email",customer.getEmail());
            values.put("last_login_date_time",customer.getLastLoginDateTime() );
            values.put("is_logged_in",customer.isLoggedIn() );
            values.put("fcm_token",customer.getFcmToken());
            values.put("imgurl",customer.getImgUrl());
            values.put("country_code",customer.getCountryCode());
            values.put("phone",customer.getPhone());

            // _ID is left out, so SQLite picks the next rowid. The first insert into an empty
            // table gets 1, which is the row that updateImgUrl edits.
            sqlDb.insert(tableName, null, values);

            sqlDb.close();
        }catch(SQLException sqle){

        }

    }

    public synchronized void updateImgUrl(String imgUrl){
        SQLiteDatabase sqlDb= this.getWritableDatabase();
        // This always targets _ID 1. If no such row exists, the statement changes nothing.
        String sql="UPDATE "+ tableName +" SET imgurl = ? WHERE _ID = 1";
        sqlDb.execSQL(sql, new Object[]{imgUrl});

    }

    public synchronized void update(int id, Customer customer){

        try{
            SQLiteDatabase sqlDb= this.getWritableDatabase();
            ContentValues values= new ContentValues();
            values.put("cafe_id",customer.getCafeId());
            values.put("user_id", customer.getUserId());
            values.put("username",customer.getUsername());
            values.put("caferestname",customer.getCafeName());
            values.put("address",customer.getAddress() );
            values.put("country_id",customer.getCountryId() );
            values.put("country_name",customer.getCountryName() );
            values.put("email",customer.getEmail());
            values.put("last_login_date_time",customer.getLastLoginDateTime() );
            values.put("is_logged_in",customer.isLoggedIn() );
            values.put("fcm_token",customer.getFcmToken());
            values.put("imgurl",customer.getImgUrl());
            values.put("country_code",customer.getCountryCode());
            values.put("phone",customer.getPhone());

            // id is an int, so concatenating it cannot inject SQL. An id with no matching row
            // updates zero rows and raises no error.
            String whereClause ="_ID" + "=" + id;
            sqlDb.update(tableName, values, whereClause, null);
            sqlDb.close();

        }catch(Exception e){

        }

    }

}
