package com.easemob.alading.rx.request;

import android.os.Message;

public class RequestController {
    public void request(Message msg){
        BaseRequest br = null;
        // Any other what code builds no request and sends nothing.
        switch (msg.what){
            case 262147:
                br = new LoginRequest(msg);
                break;
            case 262169:
                br = new FindAllRoomRequest(msg);
                break;
            case 262176:
                br = new SearchRequest(msg);
                break;
        }
        if (br != null){
            br.startRequest();
        }
    }
}
