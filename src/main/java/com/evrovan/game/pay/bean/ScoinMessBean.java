/*
 * Plain holder pairing a coin count with a boolean pwd flag.
 */
package com.evrovan.game.pay.bean;

public class ScoinMessBean {
    public boolean pwd;
    //狗币数量
    public int scoinCount;
}
