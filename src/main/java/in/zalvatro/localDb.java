/*
 * A local SQLite store with two tables. One is a single member row, always keyed by MemberID "3",
 * holding the signed-in user's details and a salted password hash; the other, savesearch, holds
 * saved search filters. Each method opens its own database handle, runs one statement and closes
 * it, and turns any exception into -1 or null instead of throwing, so callers must check the
 * return value. onCreate builds the schema once, when the file is first opened.
 */
package in.zalvatro;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Base64;
import android.util.Log;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class localDb extends SQLiteOpenHelper {
	
	// All Static variables
	// Database Version
	private static final int DATABASE_VERSION = 1;

	// Database Name
	private static final String DATABASE_NAME = "Ddb";

	// Table names
	private static final String TABLE_MEMBER = "member";
	private static final String TABLE_savesearch = "savesearch";

	public localDb(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// Creating Tables

	@Override
	public void onCreate(SQLiteDatabase db) {
		// This column order fixes the indices SelectData reads: 0 MemberID, 1 Username, 2
		// Password, 3 Name, 4 Tel, 5 Email, 6 recNotif, 7 notifTone.
		String CREATE_MEMBER_TABLE = "CREATE TABLE " + TABLE_MEMBER + "("
				+ "MemberID" + " INTEGER PRIMARY KEY, " + "Username"
				+ " TEXT, " + "Password"
				+ " TEXT, " + "Name"
				+ " TEXT, " + "Tel"
				+ " TEXT, " + "Email"
				+ " TEXT, " + "recNotif"
				+ " TEXT(1), " +"notifTone"
				+ " TEXT(1));";

		// SelectAllData maps columns 0 to 12, in this order, back to names. Every filter is NOT
		// NULL, so an insert with a null value fails.
		String CREATE_savesearch = "CREATE TABLE " + TABLE_savesearch + "("
				+ "searchID" + " INTEGER PRIMARY KEY AUTOINCREMENT, " + "cmin"
				+ " TEXT NOT NULL, " + "cmax"
				+ " TEXT NOT NULL, " + "pmin"
				+ " TEXT NOT NULL, " + "pmax"
				+ " TEXT NOT NULL, " + "shape"
				+ " TEXT NOT NULL, " + "strColor"
				+ " TEXT NOT NULL, " + "strCut"
				+ " TEXT NOT NULL, " + "strSym"
				+ " TEXT NOT NULL, " + "strPol"
				+ " TEXT NOT NULL, " + "strFlo"
				+ " TEXT NOT NULL, " + "strLab"
				+ " TEXT NOT NULL, " + "clarity"
				+ " TEXT NOT NULL);";
				
		
		db.execSQL(CREATE_MEMBER_TABLE);		
		db.execSQL(CREATE_savesearch);
		Log.d("CREATE TABLE","Create Table Successfully.");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
	
	/**
	 * The password as it is kept: "salt:hash" of a salted PBKDF2 hash, both in Base64, never the
	 * password itself.
	 */
	static String hashPassword(String password) throws GeneralSecurityException {
		// Each call draws a fresh 16-byte salt, so two hashes of one password differ. Checking a
		// password needs the stored salt fed back into PBKDF2 with the same 10000 iterations and
		// 256-bit length.
		byte[] salt = new byte[16];
		new SecureRandom().nextBytes(salt);
		PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 10000, 256);
		byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
		// NO_WRAP keeps each part on one line: 16 salt bytes give 24 characters and 32 hash bytes
		// give 44, so the stored value is 69 characters with the colon.
		return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
	}

	// Dml..........................
	
	public long InsertSearch(String cmin,String cmax,String pmin,String pmax,String shape,String strColor,String strCut,String strSym,
			String strPol,String strFlo,String strLab,String clarity) {
		// Holds the new row id from insert, or -1 when the insert fails or any step throws.
		long returnValue = -1;

		try {
			// Open Connection
			SQLiteDatabase db = this.getWritableDatabase();

			// Prepare Data
			ContentValues Val = new ContentValues();
			Val.put("cmin", cmin);
			Val.put("cmax", cmax);
			Val.put("pmin", pmin);
			Val.put("pmax", pmax);
			Val.put("shape", shape);		
			Val.put("strColor", strColor);
			Val.put("strCut", strCut);
			Val.put("strSym",strSym);
			Val.put("strPol",strPol);
			Val.put("strFlo", strFlo);
			Val.put("strLab", strLab);
			Val.put("clarity", clarity);

			// Insert Row
			returnValue = db.insert(TABLE_savesearch, null, Val);

			// Close Connection
			db.close();
		} catch (Exception ex) {
			returnValue = -1;
		}

		// Return Value
		return returnValue;
	}
	
	
	public long InsertMember(String strUsername, String strPassword,String strName,String strTel,String strEmail) {
		long returnValue = -1;

		try {
			// Open Connection
			SQLiteDatabase db = this.getWritableDatabase();

			// Prepare Data
			ContentValues Val = new ContentValues();
			// The id is fixed, so there is only ever one member row. A second insert breaks the
			// primary key, and insert returns -1 rather than replacing the row.
			Val.put("MemberID","3");
			Val.put("Username",strUsername);
			// Only the salt:hash string is stored; a hashing failure is caught below and returns
			// -1.
			Val.put("Password",hashPassword(strPassword));
			Val.put("Name",strName);
			Val.put("Tel",strTel);
			Val.put("Email",strEmail);
			Val.put("recNotif","0");
			Val.put("notifTone","0");

			returnValue = db.insert(TABLE_MEMBER, null,Val);

			// Close Connection
			db.close();
		} catch (Exception ex) {
			returnValue = -1;
		}

		// Return Value
		return returnValue;
	}
	
	/**
	 * Returns all eight member columns for the id, or null when no row matches or any step fails.
	 */
	public String[] SelectData(String strMemberID) {
		String[] arrData = null;

		try {

			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.query(TABLE_MEMBER, new String[] { "*" },
						"MemberID=?", new String[] { strMemberID }, null,
						null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					// Prepare Array
					arrData = new String[cursor.getColumnCount()];
					arrData[0] = cursor.getString(0);
					arrData[1] = cursor.getString(1);
					arrData[2] = cursor.getString(2);
					arrData[3] = cursor.getString(3);
					arrData[4] = cursor.getString(4);
					arrData[5] = cursor.getString(5);
					arrData[6] = cursor.getString(6);
					arrData[7] = cursor.getString(7);
					
				}
			}

			// Also closed when no row matched. A failure before this point skips both closes and
			// returns null.
			cursor.close();
			db.close();

		} catch (Exception ex) {
			arrData = null;
		}

		// Return Value
		return arrData;
	}
	
/**
 * Returns every saved search as a name-to-value map in row order: an empty list when none are
 * stored, and null only when a step throws.
 */
public ArrayList<HashMap<String, String>> SelectAllData() {
		
		// Array List
		ArrayList<HashMap<String, String>> list = null;
		
		try {
			
			// Array List
			list = new ArrayList<HashMap<String, String>>();
			
			// Open Connection
			SQLiteDatabase db = this.getReadableDatabase();
			 
	        // Select All Query
	        String strSQL = "SELECT  * FROM " + TABLE_savesearch;
	        // Cursor
	        Cursor cursor = db.rawQuery(strSQL, null);
			
			// Select Current Row
			if (cursor != null) {
				// Move To First
				if (cursor.moveToFirst()) {
					// Loop Through All Row
					do {
						// Prepare Map
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("searchID",cursor.getString(0));
						map.put("cmin", cursor.getString(1));
						map.put("cmax", cursor.getString(2));
						map.put("pmin", cursor.getString(3));
						map.put("pmax", cursor.getString(4));
						map.put("shape", cursor.getString(5));
						map.put("strColor",cursor.getString(6));
						map.put("strCut", cursor.getString(7));
						map.put("strSym",cursor.getString(8));
						map.put("strPol",cursor.getString(9));
						map.put("strFlo", cursor.getString(10));
						map.put("strLab",cursor.getString(11));
						map.put("clarity",cursor.getString(12));					
						
						// Add To List
						list.add(map);
						
					} while (cursor.moveToNext());
				}
			}
			
			cursor.close();
			db.close();			
			
		}
		catch (Exception ex) {
			list = null;
		}
		
		// Return Value
		return list;
	}
	/**
	 * Replaces the password with a fresh hash and returns the number of rows updated, which is 0
	 * when the id has no row.
	 */
	public long UpdateData(String strMemberID,String strPass) {
		
		long returnValue = -1;
		
		
		try {
			// Open Connection
			SQLiteDatabase db = this.getWritableDatabase();
		
			// Prepare Data
			ContentValues Val = new ContentValues(); 
			Val.put("Password", hashPassword(strPass));
			returnValue =  db.update(TABLE_MEMBER, Val, " MemberID = ?", new String[] { strMemberID });
			// Close Connection
			db.close();
		}
		catch (Exception ex) {
			returnValue = -1;
		}
		
		// Return Value
		return returnValue;		
	}
	
	/**
	 * Returns how many saved searches were removed: 1 for a stored id, 0 otherwise.
	 */
	public long DeleteData(String strSearchID) {		
		long returnValue = -1;		
		try {
			// Open Connection
			SQLiteDatabase db = this.getWritableDatabase();
		
			returnValue =  db.delete(TABLE_savesearch, "searchID = ?", new String[] { strSearchID });
			// Close Connection
			db.close();
		}
		catch (Exception ex) {
			returnValue = -1;
		}		
		// Return Value
		return returnValue;		
	}
	/**
	 * Always targets the fixed member id that InsertMember uses, and returns the count of rows
	 * changed.
	 */
	public long UpdateTone(String strNotifTone) {
		long returnValue = -1;
		try {
			// Open Connection
			SQLiteDatabase db = this.getWritableDatabase();
		
			// Prepare Data
			
			ContentValues Val = new ContentValues(); 
			Val.put("notifTone", strNotifTone);
			returnValue =  db.update(TABLE_MEMBER, Val, " MemberID = ?", new String[] { "3" });
			// Close Connection
			db.close();
		}
		catch (Exception ex) {
			returnValue = -1;
		}
		
		// Return Value
		return returnValue;		
	}

	/**
	 * Updates phone and notification flag on the fixed member row and returns the count of rows
	 * changed.
	 */
	public long UpdateData2(String strTel,String strRecNotif) {
		long returnValue = -1;
		try {
			// Open Connection
			SQLiteDatabase db = this.getWritableDatabase();
		
			// Prepare Data
			ContentValues Val = new ContentValues(); 
			Val.put("Tel", strTel);
			Val.put("recNotif", strRecNotif);
			// Update Data
			returnValue =  db.update(TABLE_MEMBER, Val, " MemberID = ?", new String[] { "3" });
			// Close Connection
			db.close();
		}
		catch (Exception ex) {
			returnValue = -1;
		}
		// Return Value
		return returnValue;		
	}

}
