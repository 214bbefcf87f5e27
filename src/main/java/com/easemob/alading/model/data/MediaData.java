/*
 * Describes one media stream by numeric ID, type and owner kind, and can buffer incoming Messages
 * for it in a small queue. The queue exists only from creatLink until clearLink. While it is
 * absent, addData does nothing; once five messages are held, it drops the oldest. Identity is the
 * pair of ID and type for both equals and compareTo, while hashCode uses the ID alone, which stays
 * consistent because equal objects share an ID.
 */
package com.easemob.alading.model.data;

import android.os.Message;

import java.util.concurrent.LinkedBlockingDeque;
import com.easemob.alading.jni.model.MediaType;

public class MediaData implements Comparable<MediaData>{
	public static final int MEDIA_FILE_VIDEO = 3;
	public static final int MEDIA_TYPE_VIDEO=1;
	public static final int MEDIA_TYPE_SCREEN =2;
	public static final int MEDIA_USER_TYPE_TERCHER = 1;
	public static final int MEDIA_USER_TYPE_STUDENT=2;
	public static final int MEDIA_USER_TYPE_OTHER = 3;
	public int mMediaType;
	public int mMediaID;
	/**媒体所属用户的类型***/
	public int mMediaUserType;
	 
	/**
	 * Null until creatLink runs; getLink returns null in that state too.
	 */
	private LinkedBlockingDeque<Message> link;
	
	public long mMediaTime;
	
	public LinkedBlockingDeque<Message> getLink() {
		return link;
	}
	
	public boolean linkNull(){
		return link == null ;
	}
	
	public void creatLink(){
		link = new LinkedBlockingDeque<Message>();
	}
	
	/**
	 * Empties the queue but keeps it, so linkNull stays false and later addData calls still queue.
	 * clearLink instead drops the queue entirely.
	 */
	public void stopLink(){
		if(link != null){
			link.clear();
		}
	}
	public void clearLink(){
		if(link != null){
			link = null;
		}
	}
	
	
	@Override
	public boolean equals(Object o) {
		boolean flag = false;
        if (o != null && o instanceof MediaData) {
        	MediaData mediaData = (MediaData)o;
        	if(mediaData.mMediaID == this.mMediaID 
        			&& mediaData.mMediaType == this.mMediaType){
        		flag = true;
        	}
        } else {
            flag = false;
        }
        return flag;
    }

	@Override
	public int hashCode() {
		Integer intId = mMediaID;
		return intId.hashCode();
	}
	
	public static MediaData creatMediaData(int mediaID,int type,int mediaUserType){
		MediaData data = new MediaData();
		data.mMediaID = mediaID;
		data.mMediaType = type;
		data.mMediaUserType = mediaUserType;
		return data;
	}
	
	// 队列最多保留5条，满了丢弃最旧的
	public void addData(Message bean){
		if(link != null){
			int size = link.size();
			// Example: with five queued, adding a sixth first polls the head, so the five newest
			// remain.
			if(size >= 5){
				link.poll();
			}
			link.add(bean);
		}
	}
	/**
	 * -1 小于
	 * 1 大于
	 * 0 等于
	 */
	@Override
	public int compareTo(MediaData another) {
		// A null argument compares as 0. Example: IDs 3 and 3 with types 2 and 1 give 1, because
		// type breaks the tie.
		int flag = 0;
        if(another == null){
        	flag = 0;
        }else{
        	if(mMediaID > another.mMediaID){
        		flag = 1;
        	}else if(mMediaID< another.mMediaID){
        		flag = -1;
        	}else{
        		// id相等便比较 type
        		if(mMediaType == another.mMediaType){
        			flag = 0;
        		}else{
        			if(mMediaType > another.mMediaType){
                		flag = 1;
                	}else{
                		flag = -1;
                	}
        		}
        	}
        }
        return flag;
	}
	
	/**
	 * Maps a MediaType code to this class's type constants. Any other code gives -1.
	 */
	public static int mediaTypeTransform(int mediaType){
		int type = -1;
		if(mediaType == MediaType.COMMON_VIDEO){
			type = MEDIA_TYPE_VIDEO;
		}else if(mediaType == MediaType.SCREEN_DATA){
			type = MEDIA_TYPE_SCREEN;
		}else if(mediaType == MediaType.FILE_VIDEO){
			type = MEDIA_FILE_VIDEO;
		}
		return type;
	}
	

}
