/*
 * Persistence operations DownloadManager uses to insert, delete, update and load download task
 * records.
 */
package com.evrovan.game.sdk.download;

import java.util.List;

public interface DownloadDao {

    /**
     * 增加一个下载任务
     */
    long insertTask(DownloadTask t);

    /**
     * 删除一个下载任务
     */
    int deleteTask(DownloadTask t);

    /**
     * 更新一个下载任务
     */
    int updateTask(DownloadTask t);

    /**
     * 查询所有下载任务
     */
    List<DownloadTask> getAllTask();
}
