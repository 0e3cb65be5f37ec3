/*
 * Persists users in the SQLite table userinfo through the shared GameSdkSQLiteHelper, as a lazily
 * created singleton. updateUser and hasUser pick one key column by the same priority order and
 * bind its value as the only query argument, while deleteUser and clearUserPassword key on
 * user_id. Reads catch exceptions and fall back to an empty list or null; the write methods have
 * no try block.
 */
package com.evrovan.game.user.data.source;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evrovan.game.common.db.GameSdkSQLiteHelper;
import com.evrovan.game.common.utils.Logger;
import com.evrovan.game.user.data.User;
import com.evrovan.game.user.data.UserDataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户数据的数据库访问类
 */

public class UserDbDataSource implements UserDataSource {
	private static final String TAG = "UserDbDataSource";

	private final SQLiteOpenHelper sqLiteHelper;

	private UserDbDataSource() {
		sqLiteHelper = GameSdkSQLiteHelper.getInstance();
	}

	/**
	 * Holder idiom: INSTANCE is built on the first call, and class initialization makes that
	 * single construction thread-safe.
	 */
	public static UserDataSource getInstance() {
		return UserDbDataSourceHolder.INSTANCE;
	}

	@Override
	public List<User> getUsers() {
		List<User> users = new ArrayList<>();
		Cursor cursor = null;
		try {
			SQLiteDatabase db = sqLiteHelper.getReadableDatabase();
			// No selection reads every row; login_time desc puts the most recently logged-in user
			// first.
			cursor = db.query("userinfo", null, null, null, null,
					null, "login_time desc");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					User user = new User(cursor);
					users.add(user);
				}
			}
		} catch (Exception e) {
			// Users read before the failure are still returned, so callers may get a partial or
			// empty list.
			e.printStackTrace();
			Logger.e(TAG, e.getMessage());
		} finally {
		    if(cursor != null && !cursor.isClosed()) {
		        cursor.close();
		    }
		}
		return users;
	}

	@Override
	public long addUser(User user) {
		// Stays -1 for a null user; otherwise it is the row ID from insert, which is also -1 when
		// the insert fails.
		long backUserId = -1;
		if (user != null) {
			SQLiteDatabase db = sqLiteHelper.getWritableDatabase();
			backUserId = db.insert("userinfo", null,
					user.toContentValues());
		}
		return backUserId;
	}

	/**
	 * 根据userType，userId，userName定位用户进行数据修改
	 * 
	 */
	@Override
	public long updateUser(User user) {
		StringBuilder whereBuilder = new StringBuilder();
		String whereArgs[] = new String[1];
		// Key priority: type 0 matches by user_type alone, so every stored row of type 0 is
		// updated. Otherwise a userId above 0 is used, e.g. 1005 gives "user_id = ?" with "1005".
		// Failing both, a non-empty user name is used.
		if (user.getUserType() == 0) {
			whereBuilder.append("user_type");
			whereArgs[0] = String.valueOf(user.getUserType());
		} else if (user.getUserId() != null && user.getUserId() > 0) {
			whereBuilder.append("user_id");
			whereArgs[0] = String.valueOf(user.getUserId());
		} else if (!"".equals(user.getUserName()) && user.getUserName() != null) {
			whereBuilder.append("user_name");
			whereArgs[0] = String.valueOf(user.getUserName());
		}
		whereBuilder.append(" = ?");
		SQLiteDatabase db = sqLiteHelper.getWritableDatabase();
		// Returns how many rows were changed, 0 when none match.
		return db.update("userinfo",
				user.toContentValues(), whereBuilder.toString(), whereArgs);
	}

	/**
	 * 查找是否已经存在该用户，依次根据userType，userId，userName定位用户
	 * 
	 */
	@Override
	public User hasUser(User user) {
		StringBuilder whereBuilder = new StringBuilder();
		String whereArgs[] = new String[1];
		// Same key priority as updateUser, so both methods address the same rows for a given user.
		if (user.getUserType() == 0) {
			whereBuilder.append("user_type");
			whereArgs[0] = String.valueOf(user.getUserType());
		} else if (user.getUserId() != null && user.getUserId() > 0) {
			whereBuilder.append("user_id");
			whereArgs[0] = String.valueOf(user.getUserId());
		} else if (!"".equals(user.getUserName()) && user.getUserName() != null) {
			whereBuilder.append("user_name");
			whereArgs[0] = String.valueOf(user.getUserName());
		}
		whereBuilder.append(" = ?");
		Cursor c = null;
		try {
			SQLiteDatabase db = sqLiteHelper.getReadableDatabase();
			c = db.query("userinfo", null, whereBuilder.toString(), whereArgs,
							null, null, null);
			// Only the first matching row becomes a User; further matches are ignored.
			if(c != null && c.getCount() > 0){
				if (c.moveToFirst()) {
					return new User(c);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}finally {
		    if(c != null && !c.isClosed()){
		        c.close();
            }
        }
		// Reached when nothing matches or the query throws.
		return null;
	}

	@Override
	public long perfectExpress(User user) {
		return 0;
	}

	/**
	 * 根据useId删除用户数据
	 */
	@Override
	public long deleteUser(User user) {
		String whereArgs[] = new String[1];
		String whereClause = "user_id = ?";
		// Removes every row with this user_id and returns how many were deleted.
		whereArgs[0] = String.valueOf(user.getUserId());
		SQLiteDatabase db = sqLiteHelper.getWritableDatabase();
		return db.delete("userinfo",
                whereClause, whereArgs);
	}

	/**
	 * 清除用户的密码和refreshToken
	 */
	@Override
	public long clearUserPassword(User user) {
		String whereArgs[] = new String[1];
		String whereClause = "user_id = ?";
		whereArgs[0] = String.valueOf(user.getUserId());
		// Clears these fields on the caller's object too, then writes all its columns back, so any
		// other pending changes on this User are saved as well.
		user.setPassword(null);
		user.setRefreshToken(null);
		SQLiteDatabase db = sqLiteHelper.getWritableDatabase();
		return db.update("userinfo",
				user.toContentValues(), whereClause, whereArgs);
		
	}

	private static final class UserDbDataSourceHolder {
		private static final UserDbDataSource INSTANCE = new UserDbDataSource();
	}
}
