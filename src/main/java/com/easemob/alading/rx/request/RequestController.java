/*
 * Picks a request class from msg.what and starts it. Only login, room-list and search codes create
 * a request; any other code leaves br null, so nothing is sent and no reply is posted.
 */
package com.easemob.alading.rx.request;

import android.os.Message;

import com.easemob.alading.rx.EventType;

public class RequestController {
    public void request(Message msg){
        BaseRequest br = null;
        switch (msg.what){
            case EventType.REQUEST_TYPE_USER_LOGIN_FOR_PASS:
                br = new LoginRequest(msg);
                break;
            case EventType.REQUEST_TYPE_FIND_ALLROOM:
                br = new FindAllRoomRequest(msg);
                break;
            case EventType.REQUEST_TYPE_SEARCH_ROOM:
                br = new SearchRequest(msg);
                break;
        }
        if (br != null){
            br.startRequest();
        }
    }
}
