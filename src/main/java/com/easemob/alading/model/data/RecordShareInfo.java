/*
 * Holds share settings; clear resets ShareType to 0 and both strings to empty.
 */
package com.easemob.alading.model.data;

public class RecordShareInfo {
    public int ShareType=0;//0:全部 1：单人
    public String ModelName;
    public String path;
    public void clear(){
        ShareType=0;
        ModelName="";
        path = "";
    }
}
