/*
 * Converts Gotye chat objects to and from CVarList, a flat sequence of typed int, long and String
 * entries, so they can be passed as positional arguments. The add…2CVarList writers append
 * fixed-width records: a media or icon takes 6 entries, a chat target 11, a room 14, a user or
 * group 15 and a message 40. A null object still appends the same count of zero and empty values,
 * so later offsets do not shift. The readers take a start index and read at fixed offsets from
 * these same layouts, so writer and reader orders must change together. Most names, paths and
 * texts that are null or whitespace-only are written as empty strings.
 */
package com.sdk.voice;

import com.gotye.api.GotyeChatTarget;
import com.gotye.api.GotyeChatTargetType;
import com.gotye.api.GotyeGroup;
import com.gotye.api.GotyeMedia;
import com.gotye.api.GotyeMediaStatus;
import com.gotye.api.GotyeMediaType;
import com.gotye.api.GotyeMessage;
import com.gotye.api.GotyeMessageStatus;
import com.gotye.api.GotyeMessageType;
import com.gotye.api.GotyeRoom;
import com.gotye.api.GotyeUser;
import com.sdk.utils.CVarList;

public class VoiceUtil {
	/**
	 * Reads a chat target starting at {@code from}: int(target type), long(id), String(name).
	 * @param chatArr
	 * @param from
	 * @return the target, or null if the list is too short
	 */
	public static GotyeChatTarget CVarList2GotyeChatTarget(CVarList chatArr,int from){
		GotyeChatTarget chatter = null;
		// The check needs at least from+4 entries, one more than the three read at from, from+1
		// and from+2; with from 15 the list must hold 19 or more.
		if(chatArr.size()  > from+3){
			int sex = chatArr.getInt(from);
			
			// The int is compared against GotyeChatTargetType ordinals, the value
			// addGotyeChatTarget2CVarList writes at the start of each target record.
			if(sex==GotyeChatTargetType.GotyeChatTargetTypeUser.ordinal()){
				chatter = new GotyeUser();
				chatter.setId(chatArr.getLong(from+1));
				((GotyeUser)chatter).setName(chatArr.getString(from+2));
			} else if(sex == GotyeChatTargetType.GotyeChatTargetTypeRoom.ordinal()){
				chatter = new GotyeRoom();
				chatter.setId(chatArr.getLong(from+1));
				((GotyeRoom)chatter).setRoomName(chatArr.getString(from+2));
			} else {
				// Any type value other than the user or room ordinal, including out-of-range ones,
				// yields a group.
				chatter = new GotyeGroup();
				chatter.setId(chatArr.getLong(from+1));
				((GotyeGroup)chatter).setGroupName(chatArr.getString(from+2));
			}
			
		}	
		
		return chatter;
	}
	
	/**
	 * Reads a media starting at {@code from}: int(type), int(status), String(url), String(path), String(pathEx), int(duration).
	 * @param mediaArr
	 * @param from
	 * @return
	 */
	public static GotyeMedia CVarList2GotyeMedia(CVarList mediaArr,int from) {
		// The media is created before the size check, so a short list gives an empty media rather
		// than null.
		GotyeMedia media = new GotyeMedia();
		// Six entries are needed starting at from: with from 3, indices 3 to 8 are read, the slot
		// addGotyeMsg2CVarList fills with the main media.
		if(mediaArr.size()  >= from+6){
			int type = mediaArr.getInt(from);
			if(type == GotyeMediaType.GotyeMediaTypeText.ordinal()){
				media.setType(GotyeMediaType.GotyeMediaTypeText);
			} else if(type == GotyeMediaType.GotyeMediaTypeImage.ordinal()){
				media.setType(GotyeMediaType.GotyeMediaTypeImage);
			} else if(type == GotyeMediaType.GotyeMediaTypeAudio.ordinal()){
				media.setType(GotyeMediaType.GotyeMediaTypeAudio);
			} else if(type == GotyeMediaType.GotyeMediaTypeUserData.ordinal()){
				media.setType(GotyeMediaType.GotyeMediaTypeUserData);
			} else {
				// Unmatched type ordinals fall back to GotyeMediaTypeUserExtra.
				media.setType(GotyeMediaType.GotyeMediaTypeUserExtra);
			}
			
			// An unmatched status ordinal has no fallback and leaves the status as the new
			// GotyeMedia had it.
			int status = mediaArr.getInt(from+1);
			if(status == GotyeMediaStatus.MEDIA_STATUS_DEFAULT.ordinal()){
				media.setStatus(GotyeMediaStatus.MEDIA_STATUS_DEFAULT);
			} else if(status == GotyeMediaStatus.MEDIA_STATUS_DOWNLOADING.ordinal()){
				media.setStatus(GotyeMediaStatus.MEDIA_STATUS_DOWNLOADING);
			} else if(status == GotyeMediaStatus.MEDIA_STATUS_DOWNLOADED.ordinal()){
				media.setStatus(GotyeMediaStatus.MEDIA_STATUS_DOWNLOADED);
			} else if(status == GotyeMediaStatus.MEDIA_STATUS_DOWNLOAD_FAILED.ordinal()){
				media.setStatus(GotyeMediaStatus.MEDIA_STATUS_DOWNLOAD_FAILED);
			}
			
			String url = mediaArr.getString(from+2);
			String path = mediaArr.getString(from+3);
			String pathEx = mediaArr.getString(from+4);
			
			media.setUrl(url);
			media.setPath(path);
			media.setPathEx(pathEx);
			media.setDuration(mediaArr.getInt(from+5));
		}
		
		return media;
	}
	
	/**
	 * Appends 11 entries: int type, long id, String name, String info, int detail flag (1 or 0),
	 * then the 6-entry icon media. A null target appends the same 11 entries as zeros and empty
	 * strings.
	 */
	private static void addGotyeChatTarget2CVarList(GotyeChatTarget chatTarget, CVarList chatArr) {
		if(chatArr != null) {
			if (chatTarget != null) {
				if(chatTarget.getType() != null) {
					chatArr.addInt(chatTarget.getType().ordinal());
				} else {
					// A missing type writes 0, which readers take as ordinal 0 of
					// GotyeChatTargetType.
					chatArr.addInt(0);
				}
				chatArr.addLong(chatTarget.getId());

				String name = chatTarget.getName();
				// Null or whitespace-only names become an empty string, so "  " is written as ""
				// and no null String is added.
				chatArr.addString(name == null || "".equals(name.trim()) ? "" : name);

				String info = chatTarget.getInfo();
				chatArr.addString(info == null || "".equals(info.trim()) ? "" : info);

				chatArr.addInt((chatTarget.hasGotDetail()) ? 1 : 0);

				addGotyeMedia2CVarList(chatTarget.getIcon(), chatArr);
			} else {
				chatArr.addInt(0);
				chatArr.addLong(0);
				chatArr.addString("");
				chatArr.addString("");
				chatArr.addInt(0);
				addGotyeMedia2CVarList(null, chatArr);
			}
		}
	}

	/**
	 * Appends 15 entries: the same 5 leading fields as a chat target, a 6-entry icon, then long
	 * capacity, String owner account, int owner type ordinal and int authentication flag. A null
	 * group appends 15 zero or empty values.
	 */
	public static void addGotyeGroup2CVarList(GotyeGroup room, CVarList chatArr) {
		if(chatArr != null) {
			if (room != null) {
				chatArr.addInt(room.getType().ordinal());
				chatArr.addLong(room.getId());

				String name = room.getName();
				chatArr.addString(name == null || "".equals(name.trim()) ? "" : name);

				String info = room.getInfo();
				chatArr.addString(info == null || "".equals(info.trim()) ? "" : info);

				chatArr.addInt((room.hasGotDetail()) ? 1 : 0);

				addIcon2CVarList(room.getIcon(),chatArr);

				chatArr.addLong(room.getCapacity());
				chatArr.addString(room.getOwnerAccount());
				chatArr.addInt(room.getOwnerType().ordinal());
				chatArr.addInt(room.isNeedAuthentication() ? 1 : 0);

			} else {
				chatArr.addInt(0);
				chatArr.addLong(0);
				chatArr.addString("");
				chatArr.addString("");
				chatArr.addInt(0);

				addIcon2CVarList(null,chatArr);
				chatArr.addLong(0);
				chatArr.addString("");
				chatArr.addInt(0);
				chatArr.addInt(0);

			}
		}
	}

	/**
	 * Writes the 6-entry layout that CVarList2GotyeMedia reads back: int type, int status, String
	 * url, path and pathEx, then int duration. A null type or status becomes 0.
	 */
	private static void addGotyeMedia2CVarList(GotyeMedia media, CVarList chatArr) {
		if(chatArr != null) {
			if (media == null) {
				chatArr.addInt(0);
				chatArr.addInt(0);
				chatArr.addString("");
				chatArr.addString("");
				chatArr.addString("");
				chatArr.addInt(0);
			} else {
				if(media.getType() == null) {
					chatArr.addInt(0);
				} else {
					chatArr.addInt(media.getType().ordinal());
				}
				if(media.getStatus() == null) {
					chatArr.addInt(0);
				} else {
					chatArr.addInt(media.getStatus().ordinal());
				}
				String url = media.getUrl();
				chatArr.addString(url == null || "".equals(url.trim()) ? "" : url);
				String p = media.getPath();
				chatArr.addString(p == null || "".equals(p.trim()) ? "" : p);
				String pe = media.getPathEx();
				chatArr.addString(pe == null || "".equals(pe.trim()) ? "" : pe);
				chatArr.addInt(media.getDuration());
			}
		}
	}
	
	/**
	 * Appends: long(date), long(dbId), long(id), media, empty extra media, sender, receiver, String(text), int(type), int(status).
	 * @param message
	 * @param chatArr
	 */
	public static void addGotyeMsg2CVarList(GotyeMessage message,CVarList chatArr){
		// The field widths give the offsets parseCVarList2GotyeMsg reads: ids at 0-2, media at
		// 3-8, extra at 9-14, sender at 15-25, receiver at 26-36, text at 37, type at 38 and
		// status at 39, 40 entries in all.
		if(chatArr != null) {
			if (message != null) {
				chatArr.addLong(message.getDate());
				chatArr.addLong(message.getDbId());
				chatArr.addLong(message.getId());

				addGotyeMedia2CVarList(message.getMedia(), chatArr);
				// The extra slot is always written as six placeholder entries, so the sender
				// starts at index 15 whatever the message holds.
				addGotyeMedia2CVarList(null, chatArr);
				addGotyeChatTarget2CVarList(message.getSender(), chatArr);
				addGotyeChatTarget2CVarList(message.getReceiver(), chatArr);

				String text = message.getText();
				chatArr.addString(text == null || "".equals(text.trim()) ? "" : text);

				if (message.getType() != null) {
					chatArr.addInt(message.getType().ordinal());
				} else {
					chatArr.addInt(0);
				}
				if (message.getStatus() != null) {
					chatArr.addInt(message.getStatus().ordinal());
				} else {
					chatArr.addInt(0);
				}
			} else {
				// A null message still appends all 40 entries, so a reader working at fixed
				// offsets stays aligned.
				chatArr.addLong(0);
				chatArr.addLong(0);
				chatArr.addLong(0);
				addGotyeMedia2CVarList(null, chatArr);
				addGotyeMedia2CVarList(null, chatArr);
				addGotyeChatTarget2CVarList(null, chatArr);
				addGotyeChatTarget2CVarList(null, chatArr);
				chatArr.addString("");
				chatArr.addInt(0);
				chatArr.addInt(0);
			}
		}
	}

	/**
	 * Appends 14 entries: the 5 shared leading fields, a 6-entry icon at offsets 5 to 10, an int
	 * top flag at 11, then int capacity and int online count. parseJsonStr2GotyeRoom reads the id,
	 * name, icon url and paths, and the top flag back from these offsets.
	 */
	public static void addGotyeRoom2CVarList(GotyeRoom room, CVarList chatArr) {
		if(chatArr != null) {
			if (room != null) {
				if(room.getType() != null) {
					chatArr.addInt(room.getType().ordinal());
				} else {
					chatArr.addInt(0);
				}
				chatArr.addLong(room.getId());

				String name = room.getName();
				chatArr.addString(name == null || "".equals(name.trim()) ? "" : name);

				String info = room.getInfo();
				chatArr.addString(info == null || "".equals(info.trim()) ? "" : info);

				chatArr.addInt((room.hasGotDetail()) ? 1 : 0);

				addIcon2CVarList(room.getIcon(),chatArr);

				chatArr.addInt((room.isTop()) ? 1 : 0);

				chatArr.addInt(room.getCapacity());
				chatArr.addInt(room.getOnlineNumber());

			} else {
				chatArr.addInt(0);
				chatArr.addLong(0);
				chatArr.addString("");
				chatArr.addString("");
				chatArr.addInt(0);

				addIcon2CVarList(null,chatArr);

				chatArr.addInt(0);
				chatArr.addInt(0);
				chatArr.addInt(0);
			}
		}
	}
	
	/**
	 * Appends 15 entries: the 5 shared leading fields, a 6-entry icon, int gender ordinal, String
	 * nickname, then int blocked and friend flags, each 1 for true.
	 */
	public static void addGotyeUser2CVarList(GotyeUser user, CVarList chatArr) {
		if(chatArr != null) {
			if (user != null) {
				if(user.getType() != null) {
					chatArr.addInt(user.getType().ordinal());
				} else {
					chatArr.addInt(0);
				}
				chatArr.addLong(user.getId());

				String name = user.getName();
				chatArr.addString(name == null || "".equals(name.trim()) ? "" : name);

				String info = user.getInfo();
				chatArr.addString(info == null || "".equals(info.trim()) ? "" : info);

				chatArr.addInt((user.hasGotDetail()) ? 1 : 0);

				addIcon2CVarList(user.getIcon(),chatArr);

				chatArr.addInt(user.getGender().ordinal());

				String nink = user.getNickname();
				chatArr.addString(nink == null || "".equals(nink.trim())?"":nink );

				chatArr.addInt((user.isBlocked()) ? 1 : 0);
				chatArr.addInt((user.isFriend()) ? 1 : 0);
			} else {
				chatArr.addInt(0);
				chatArr.addLong(0);
				chatArr.addString("");
				chatArr.addString("");
				chatArr.addInt(0);

				addIcon2CVarList(null,chatArr);

				chatArr.addInt(0);
				chatArr.addString("");
				chatArr.addInt(0);
				chatArr.addInt(0);
			}
		}
	}
	
	/**
	 * Uses the same 6-entry layout and blank handling as addGotyeMedia2CVarList; it is used for
	 * the icons of users, rooms and groups.
	 */
	private static void addIcon2CVarList(GotyeMedia icon, CVarList chatArr) {
		if(chatArr != null) {
			if (icon != null) {
				if(icon.getType() != null) {
					chatArr.addInt(icon.getType().ordinal());
				} else {
					chatArr.addInt(0);
				}
				if(icon.getStatus() != null) {
					chatArr.addInt(icon.getStatus().ordinal());
				} else {
					chatArr.addInt(0);
				}
				String url = icon.getUrl();
				chatArr.addString(url == null || "".equals(url.trim()) ? "" : url);
				String p = icon.getPath();
				chatArr.addString(p == null || "".equals(p.trim()) ? "" : p);
				String pe = icon.getPathEx();
				chatArr.addString(pe == null || "".equals(pe.trim()) ? "" : pe);
				chatArr.addInt(icon.getDuration());
			} else {
				chatArr.addInt(0);
				chatArr.addInt(0);
				chatArr.addString("");
				chatArr.addString("");
				chatArr.addString("");
				chatArr.addInt(0);
			}
		}
	}

	public static void main(String[] args) {
	}

	/**
	 * The caller must supply the full 40-entry record from addGotyeMsg2CVarList, since indices up
	 * to 39 are read here without a size check. The extra media at 9 to 14 is skipped.
	 */
	public static GotyeMessage parseCVarList2GotyeMsg(CVarList chatArr) {
		long date = chatArr.getLong(0);
		long dbId = chatArr.getLong(1);
		long id = chatArr.getLong(2);
		GotyeMedia media = CVarList2GotyeMedia(chatArr, 3);
		
		// Sender at 15 and receiver at 26 are 11 apart, the width of one chat target record. Each
		// read needs the list to hold more than from+3 entries, or it yields null.
		GotyeChatTarget sender = CVarList2GotyeChatTarget(chatArr, 15);
		GotyeChatTarget receiver = CVarList2GotyeChatTarget(chatArr, 26);
		
		GotyeMessage msg = GotyeMessage.createMessage(sender, receiver);
		String text = chatArr.getString(37);
		msg.setText(text);
		
		// Type values outside the four matched ordinals leave the type as createMessage set it;
		// the status below works the same way.
		int type = chatArr.getInt(38);
		if(type == GotyeMessageType.GotyeMessageTypeText.ordinal()){
			msg.setType(GotyeMessageType.GotyeMessageTypeText);
		} else if(type == GotyeMessageType.GotyeMessageTypeImage.ordinal()){
			msg.setType(GotyeMessageType.GotyeMessageTypeImage);
		} else if(type == GotyeMessageType.GotyeMessageTypeAudio.ordinal()){
			msg.setType(GotyeMessageType.GotyeMessageTypeAudio);
		} else if(type == GotyeMessageType.GotyeMessageTypeUserData.ordinal()){
			msg.setType(GotyeMessageType.GotyeMessageTypeUserData);
		}
		
		int status = chatArr.getInt(39);
		if(status == GotyeMessageStatus.GotyeMessageStatusCreated.ordinal()){
			msg.setStatus(GotyeMessageStatus.GotyeMessageStatusCreated);;
		} else if(status == GotyeMessageStatus.GotyeMessageStatusUnread.ordinal()){
			msg.setStatus(GotyeMessageStatus.GotyeMessageStatusUnread);;
		} else if(status == GotyeMessageStatus.GotyeMessageStatusRead.ordinal()){
			msg.setStatus(GotyeMessageStatus.GotyeMessageStatusRead);;
		} else if(status == GotyeMessageStatus.GotyeMessageStatusSending.ordinal()){
			msg.setStatus(GotyeMessageStatus.GotyeMessageStatusSending);;
		} else if(status == GotyeMessageStatus.GotyeMessageStatusSent.ordinal()){
			msg.setStatus(GotyeMessageStatus.GotyeMessageStatusSent);;
		} else if(status == GotyeMessageStatus.GotyeMessageStatusSendingFailed.ordinal()){
			msg.setStatus(GotyeMessageStatus.GotyeMessageStatusSendingFailed);;
		}
		
		// Id, date, dbId and media are set after createMessage, replacing whatever it assigned.
		msg.setId(id);
		msg.setDate(date);
		msg.setDbId(dbId);
		msg.setMedia(media);
		
		return msg;
	}

	/**
	 * Needs from+14 entries, the width written by addGotyeRoom2CVarList; with from 0, for example,
	 * a 13-entry list yields null.
	 */
	public static GotyeRoom parseCVarList2GotyeRoom(CVarList chatArr,int from) {
		GotyeRoom room = null;
		if(chatArr.size()>=from+14){
			room = parseJsonStr2GotyeRoom(chatArr,from);
		} 
		return room;
	}
	
	/**
	 * Only the String at from is read, as the name; the id and other user fields stay as the new
	 * GotyeUser has them.
	 */
	public static GotyeUser parseCVarList2User(CVarList chatArr,int from) {
		GotyeUser user = null;
		
		if(chatArr.size() > from){
			user = new GotyeUser();
			
			String name = chatArr.getString(from);
			user.setName(name);
		}
		return user;
	}
	
	public static GotyeChatTarget parseCVarList2GotyeChatTarget(CVarList chatArr) {
		GotyeChatTarget chatter = null;
		
		// Needs 11 or more entries. Only index 1 is read, as the id.
		if(chatArr.size() > 10){
			chatter = new GotyeChatTarget();
			
			// Index 1 is the long id slot in the chat target, room, user and group layouts, each
			// of which starts with an int type at 0.
			long id = chatArr.getLong(1);
			chatter.setId(id);
		}
		return chatter;
	}

	/**
	 * Builds a JSON description of a 40-entry message list; the text is not used and null is always returned.
	 */
	private static GotyeMessage parseJsonStr2GotyeMessage(CVarList chatArr) {
		// Exactly 40 entries, the message layout, are required; any other size returns null
		// without reading.
		if(chatArr.size() == 40){
			long date = chatArr.getLong(0);
			long dbId = chatArr.getLong(1);
			long id = chatArr.getLong(2);
			
			int mediaType = chatArr.getInt(3);
			int mediaStatus = chatArr.getInt(4);
			String mediaUrl = chatArr.getString(5);
			String mediaPath = chatArr.getString(6);
			String mediaPathEx = chatArr.getString(7);
			int mediaDuration = chatArr.getInt(8);
			
			int extraType = chatArr.getInt(9);
			int extraStatus = chatArr.getInt(10);
			String extraUrl = chatArr.getString(11);
			String extraPath = chatArr.getString(12);
			String extraPathEx = chatArr.getString(13);
			int extraDuration = chatArr.getInt(14);
			int senderType = chatArr.getInt(15);
			
			int receiverType = chatArr.getInt(26);
			
			String text = chatArr.getString(37);
			int messageType = chatArr.getInt(38);
			int messageStatus = chatArr.getInt(39);
			
			String sender = "";
			String receiver = "";
			// The sender text comes from the name slot (17) when the type int is 0, and from the
			// id slot (16), as a decimal string, when it is 1 or 2. Any other value leaves it
			// empty. The receiver uses 28 and 27 the same way.
			if(senderType == 0){
				sender = chatArr.getString(17);
			} else if(senderType == 1 || senderType == 2){
				sender = String.valueOf(chatArr.getLong(16));
			}
			if(receiverType == 0){
				receiver = chatArr.getString(28);
			} else if(receiverType == 1 || receiverType == 2){
				receiver = String.valueOf(chatArr.getLong(27));
			}
			
			StringBuffer sb = new StringBuffer();
			sb.append("{\"").append("date\":").append(date).append(",")
				.append("\"").append("dbID\":").append(dbId).append(",")
				.append("\"").append("id\":").append(id).append(",")
				.append("\"").append("type\":").append(messageType).append(",")
				.append("\"").append("status\":").append(messageStatus).append(",")
				.append("\"").append("text\":\"").append(text).append("\",")
				.append("\"").append("sender\":\"").append(sender).append("\",")
				.append("\"").append("sender_type\":").append(senderType).append(",")
				.append("\"").append("receiver\":\"").append(receiver).append("\",")
				.append("\"").append("receiver_type\":").append(receiverType).append(",")
				.append("\"").append("media\":{")
					.append("\"").append("url\":\"").append(mediaUrl).append("\",")
					.append("\"").append("path\":\"").append(mediaPath).append("\",")
					.append("\"").append("path_ex\":\"").append(mediaPathEx).append("\",")
					.append("\"").append("duration\":").append(mediaDuration).append(",")
					.append("\"").append("status\":").append(mediaStatus).append(",")
					.append("\"").append("type\":").append(mediaType).append("")
					.append("},")
				.append("\"").append("extra\":{")
					.append("\"").append("url\":\"").append(extraUrl).append("\",")
					.append("\"").append("path\":\"").append(extraPath).append("\",")
					.append("\"").append("path_ex\":\"").append(extraPathEx).append("\",")
					.append("\"").append("duration\":").append(extraDuration).append(",")
					.append("\"").append("status\":").append(extraStatus).append(",")
					.append("\"").append("type\":").append(extraType).append("")
					.append("}")
				.append("}");
			
			return null;
		} else {
			return null;
		}
	}

	private static GotyeRoom parseJsonStr2GotyeRoom(CVarList chatArr,int from) {
		GotyeRoom room = new GotyeRoom();
		
		// This check does not involve from; parseCVarList2GotyeRoom has already required from+14
		// entries before calling.
		if(chatArr.size()>=14){
			long roomId = chatArr.getLong(from+1);
			String roomName = chatArr.getString(from+2);
			// The icon starts at from+5 after its type and status ints, so its url, path and
			// pathEx sit at from+7 to from+9, as addGotyeRoom2CVarList writes them.
			String path = chatArr.getString(from+8);
			String pathEx = chatArr.getString(from+9);
			String url = chatArr.getString(from+7);
			int tmpInt =  chatArr.getInt(from+11);
			boolean isTop;
			// Any nonzero int, not only 1, is read as top.
			if(tmpInt==0){
				isTop = false;
			} else {
				isTop = true;
			}
			
			room.setId(roomId);
			room.setRoomName(roomName);
			room.setTop(isTop);
			
			// The icon type, status and duration at from+5, from+6 and from+10 are not read, so
			// the portrait carries only the url and paths.
			GotyeMedia portrait = new GotyeMedia();
			portrait.setPath(path);
			portrait.setPathEx(pathEx);
			portrait.setUrl(url);
			room.setIcon(portrait);
		}
		
		return room;
	}

}
