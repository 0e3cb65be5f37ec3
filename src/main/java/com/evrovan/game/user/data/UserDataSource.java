/*
 * Contract for storing, finding and removing SDK users; UserDbDataSource implements it over
 * SQLite, and each write reports a long result.
 */
package com.evrovan.game.user.data;

import java.util.List;

/**
 * sdk用户数据接口，完成针对用户的所有的数据操作
 */

public interface UserDataSource {
    
    long addUser(User user);

    long updateUser(User user);

    User hasUser(User user);

    List<User> getUsers();

    long perfectExpress(User user);

    long deleteUser(User user);

    long clearUserPassword(User user);
}
