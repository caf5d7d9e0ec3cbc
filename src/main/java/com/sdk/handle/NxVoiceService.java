/*
 * Connects native game code to a voice and chat wrapper, `HomePage`. The constructor registers JNI
 * handlers keyed by message name. Each `PLATFORM_FUNC_VOICE_*` handler unpacks a `CVarList` and
 * calls one `HomePage` method, then returns null. The outcome comes back later through the
 * `AllListener`, which packs a fresh `CVarList` and sends a `PLATFORM_CALLBACK_VOICE_*` message.
 * The `PLATFORM_SYNC_CALL_*` handlers instead build and return their reply at once. The listener
 * is handed to `HomePage` only inside `onVoiceInit`, so the SDK can report nothing through it
 * until a `PLATFORM_FUNC_VOICE_INIT` request gets past its checks.
 */
package com.sdk.handle;

import android.content.Context;

import com.gotye.api.GotyeChatTarget;
import com.gotye.api.GotyeChatTargetType;
import com.gotye.api.GotyeGroup;
import com.gotye.api.GotyeMedia;
import com.gotye.api.GotyeMessage;
import com.gotye.api.GotyeRoom;
import com.gotye.api.GotyeUser;
import com.sdk.define.MetaDefine;
import com.sdk.define.PlatFromDefine;
import com.sdk.jni.JNIMessageHandler;
import com.sdk.jni.JNISupport;
import com.sdk.modules.IVoiceService;
import com.sdk.utils.CVarList;
import com.sdk.utils.DeviceInfo;
import com.sdk.utils.log.Logger;
import com.sdk.utils.log.LoggerFactory;
import com.sdk.voice.VoiceUtil;
import com.snail.gotye.AllListener;
import com.snail.gotye.HomePage;

import java.util.List;

public class NxVoiceService implements IVoiceService {
    //日志记录者
    private static final Logger _LOGGER = LoggerFactory.getLogger(NxVoiceService.class);
    /**
     * Passed as the first argument of the debug calls inside the listener, ahead of the message
     * text.
     */
    private static final String _logStr = AllListener.class.getName();
    /**
     * Shared by every request handler; all SDK work goes through this one instance, and the sync
     * queries read its state.
     */
    private HomePage homePage;
    /**
     * Built once in the constructor and reused; it reaches the SDK only through `GotyeInit` in
     * `onVoiceInit`.
     */
    private AllListener listener;

    public NxVoiceService() {
        _LOGGER.debug("Create.");
        // Handlers are registered before `homePage` is assigned; each handler reads the field when
        // it runs, not when it is registered.
        AddJniMessageListener();
        homePage = new HomePage();
        // Every callback builds a new `CVarList` and appends values in a fixed order; the native
        // receiver must read the positions in exactly that order, so inserting or reordering an
        // `add` call shifts every later field.
        listener = new AllListener() {


            @Override
            public void onLogin(int code, GotyeUser user) {
                _LOGGER.debug(_logStr, "Voice SDK login code : " + code);
                CVarList cVarList = new CVarList();
                cVarList.addInt(code);
                com.sdk.voice.VoiceUtil.addGotyeUser2CVarList(user, cVarList);
                // Payload is the result code followed by the user's fields as
                // `VoiceUtil.addGotyeUser2CVarList` writes them.
                JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_VOICE_LOGIN", cVarList);
            }

            @Override
            public void onLogout(int code) {
                _LOGGER.debug(_logStr, "Voice SDK logout code : " + code);
                CVarList cVarList = new CVarList();
                cVarList.addInt(code);
                JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_VOICE_LOGOUT", cVarList);
            }

            @Override
            public void onGetFriendList(int code, List<GotyeUser> friends) {
                _LOGGER.debug(_logStr, "Voice SDK search friend result : " + code);
                CVarList cVarList = new CVarList();
                cVarList.addInt(code);
                // A null or empty list sends only the code. N friends send the code followed by N
                // user records back to back, with no count in front, so the receiver must know how
                // wide one record is.
                if (friends != null && friends.size() > 0) {
                    for (GotyeUser friend : friends) {
                        com.sdk.voice.VoiceUtil.addGotyeUser2CVarList(friend, cVarList);
                    }
                }
                // The friend-list result is reported under the search-friend event name, the same
                // one `onVoiceSearchFriend` uses for its 404 reply.
                JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_VOICE_SEARCH_FRIEND", cVarList);
            }

            @Override
            public void onSendMessage(int code, GotyeMessage message) {
                _LOGGER.debug(_logStr, "Voice SDK send message code : " + code);
                CVarList cVarList = new CVarList();
                cVarList.addInt(code);
            	// Null extra data is written as an empty string, so the slot is always present and
            	// the message fields after it stay at fixed positions.
            	cVarList.addString(message.getExtraData() == null ? "" : new String(message.getExtraData()));
            	VoiceUtil.addGotyeMsg2CVarList(message, cVarList);
                JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_VOICE_SEND_MSG", cVarList);
            }

            @Override
            public void onReceiveMessage(GotyeMessage message) {
                CVarList cVarList = new CVarList();
                // Unlike the send result, a received message carries no result code: the
                // extra-data string comes first, then the message fields.
                cVarList.addString(message.getExtraData() == null ? "" : new String(message.getExtraData()));
            	VoiceUtil.addGotyeMsg2CVarList(message, cVarList);
                JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_VOICE_GET_MSG", cVarList);
            }

            @Override
            public void onDownloadMedia(int code, GotyeMedia media) {
                // Only logged; no callback reaches native code for this event.
                _LOGGER.debug(_logStr, "Voice SDK downloadMedia code : " + code);
            }

            @Override
            public void onExit(boolean code) {
                _LOGGER.debug(_logStr, "Voice SDK exit result : " + code);
                CVarList cVarList = new CVarList();
                // Mapped directly: true sends 1 and false sends 0.
                if(code) {
                    cVarList.addInt(1);
                }else{
                    cVarList.addInt(0);
                }
                JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_VOICE_EXIT", cVarList);
            }

            @Override
            public void onLeaveRoom(int code, GotyeRoom room) {
                _LOGGER.debug(_logStr, "Voice SDK leave room result : " + code);
                CVarList cVarList = new CVarList();
                cVarList.addInt(code);
                VoiceUtil.addGotyeRoom2CVarList(room, cVarList);
                JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_VOICE_LEAVE_ROOM", cVarList);
            }

            @Override
            public void onExitChannel(boolean code) {
                _LOGGER.debug(_logStr, "Voice SDK exit channel result : " + code);
                CVarList cVarList = new CVarList();
                // Mapped the other way from `onExit`: true sends 0 and false sends 1.
                if(code) {
                	cVarList.addInt(0);
                }else{
                	cVarList.addInt(1);
                }
                JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_VOICE_EXIT_CHANNEL", cVarList);
            }

            @Override
            public void onEnterRoom(int code, GotyeRoom room) {
                _LOGGER.debug(_logStr, "Voice SDK enter room result : " + code);
                CVarList cVarList = new CVarList();
                cVarList.addInt(code);
                VoiceUtil.addGotyeRoom2CVarList(room, cVarList);
                JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_VOICE_ENTER_ROOM", cVarList);
            }

            @Override
            public void onJoinChannel(boolean code) {
                _LOGGER.debug(_logStr, "Voice SDK join channel result : " + code);
                CVarList cVarList = new CVarList();
                // Same mapping as exit-channel: true sends 0, false sends 1; `onVoiceJoinChannel`
                // also sends 1100 on this event when its input is incomplete.
                if(code) {
                	cVarList.addInt(0);
                }else{
                	cVarList.addInt(1);
                }
                JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_VOICE_JOIN_CHANNEL", cVarList);
            }

            @Override
            public void onStopTalking(String code) {
                _LOGGER.debug(_logStr, "Voice SDK stop talking2 result : " + code);
                CVarList cVarList = new CVarList();
                // The string is forwarded unchanged, so the payload is a single string, not an int
                // code.
                cVarList.addString(code);
                JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_VOICE_STOP_TALK", cVarList);
            }

            @Override
            public void onStartTalking(String code) {
                _LOGGER.debug(_logStr, "Voice SDK start talking2 result : " + code);
                CVarList cVarList = new CVarList();
                cVarList.addString(code);
                JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_VOICE_START_TALK", cVarList);
            }

            @Override
            public void onRemoveFriend(int code, GotyeUser user) {
                _LOGGER.debug(_logStr, "Voice SDK del friend result : " + code, "user : " + user);
                CVarList cVarList = new CVarList();
                cVarList.addInt(code);
                VoiceUtil.addGotyeUser2CVarList(user, cVarList);
                // The event name must match the native side's name character for character;
                // `onVoiceDelFriend` sends its 404 reply under the same name.
                JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_VOICE_DEL_FIREND", cVarList);
            }

            @Override
            public void onAddFriend(int code, GotyeUser user) {
                _LOGGER.debug(_logStr, "Voice SDK add friend result : " + code, "user : " + user);
                CVarList cVarList = new CVarList();
                cVarList.addInt(code);
                VoiceUtil.addGotyeUser2CVarList(user, cVarList);
                JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_VOICE_ADD_FRIEND", cVarList);
            }

            @Override
            public void onDownloadMediaInMessage(int code, GotyeMessage message) {
                _LOGGER.debug(_logStr, "Voice SDK download message result : " + code);
                CVarList cVarList = new CVarList();
                cVarList.addInt(code);
                VoiceUtil.addGotyeMsg2CVarList(message, cVarList);
                JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_VOICE_DOWN_MSG", cVarList);
            }

            @Override
            public void onPlayStart(int code, GotyeMessage message) {
            	_LOGGER.debug(_logStr, "Voice SDK play message result : " + code);
                CVarList cVarList = new CVarList();
                cVarList.addInt(code);
                // Only the code is sent; the message being played is not included.
                // `onVoicePlayMsg` sends 1100 under this same event when it cannot parse its
                // input.
                JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_VOICE_PLAY_MSG", cVarList);
            }

            @Override
            public void onPlayStop(int code) {
            	_LOGGER.debug(_logStr, "Voice SDK stop play message result : " + code);
            	CVarList cVarList = new CVarList();
            	cVarList.addInt(code);
            	JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_VOICE_STOP_PLAY_MSG", cVarList);
			}

            @Override
            public void onReceivePushMessage(GotyeMessage message) {
            	CVarList cVarList = new CVarList();
            	cVarList.addString(message.getExtraData() == null ? "" : new String(message.getExtraData()));
            	VoiceUtil.addGotyeMsg2CVarList(message, cVarList);
               // Push messages use the same event and layout as `onReceiveMessage`, so the native
               // side cannot tell the two apart by event name.
               JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_VOICE_GET_MSG", cVarList);
            }

            @Override
            public void onStartTalk(int code, boolean isRoom, int roomId, GotyeChatTarget target) {
                _LOGGER.debug(_logStr, "Voice SDK start talk result : " + code);
                CVarList cVarList = new CVarList();
                cVarList.addInt(code);
                // The payload is code, isRoom as 1 or 0, roomId, target id as a long, then target
                // name. For example, code 0 in room 7 with a null target gives [0, 1, 7, 0L, ""];
                // the placeholders keep the layout at five entries whatever the target.
                cVarList.addInt(isRoom ? 1 : 0);
                cVarList.addInt(roomId);
                if(null != target){
                    cVarList.addLong(target.getId());
                    if(null == target.getName()) {
                        cVarList.addString("");
                    }else{
                        cVarList.addString(target.getName());
                    }
                }else{
                    cVarList.addLong(0);
                    cVarList.addString("");
                }
                JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_VOICE_RECORD_MSG", cVarList);
            }

            @Override
            public void onStopTalk(int code, GotyeMessage message, boolean filtered) {
                _LOGGER.debug(_logStr, "Voice SDK stop talk result : " + code);
                CVarList cVarList = new CVarList();
                cVarList.addInt(code);
                // The filtered flag sits between the code and the message fields, so the message
                // starts at position 2.
                cVarList.addInt(filtered ? 1 : 0);
                VoiceUtil.addGotyeMsg2CVarList(message, cVarList);
                JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_VOICE_STOP_RECORD_MSG", cVarList);
            }

            @Override
            public void onChannelRemoved() {
                _LOGGER.debug(_logStr, "Voice SDK remove channel success ！ ");
                CVarList cVarList = new CVarList();
                // Carries a constant 1, since the SDK callback supplies no result of its own.
                cVarList.addInt(1);
                JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_VOICE_CHANNEL_REMOVE", cVarList);
            }

        };
    }


	/**
	 * Each FUNC handler returns null because its result arrives later through the listener. Each
	 * SYNC_CALL handler returns the `CVarList` built by an `invoke*` method as the direct reply.
	 */
	private void AddJniMessageListener() {
	   JNISupport.addMessageListener("PLATFORM_FUNC_VOICE_INIT", new JNIMessageHandler() {
				
			@Override
			public CVarList OnMessage(CVarList message) {
				// Boolean.valueOf gives true only for the text "true", ignoring case, and only that
				// closes the voice: a missing meta value or any other text lets init run.
				if(!Boolean.valueOf(PlatFromDefine.getMeta(MetaDefine.IS_CLOSE_VOICE))) {
					// When voice is closed by meta, nothing is initialised and no callback is
					// sent, so native code hears nothing back from this request.
					onVoiceInit(message);
				}
				return null;
			}
		});
		
		JNISupport.addMessageListener("PLATFORM_FUNC_VOICE_LOGIN", new JNIMessageHandler() {
				
			@Override
			public CVarList OnMessage(CVarList message) {
				onVoiceLogin(message);
				return null;
			}

		});


        JNISupport.addMessageListener("PLATFORM_FUNC_VOICE_LOGOUT", new JNIMessageHandler() {
			@Override
			public CVarList OnMessage(CVarList message) {
				onVoiceLogout(message);
				return null;
			}
		});

        JNISupport.addMessageListener("PLATFORM_FUNC_VOICE_RECORD_MESSAGE", new JNIMessageHandler() {
			@Override
			public CVarList OnMessage(CVarList message) {
				onVoiceRecordMsg(message);
				return null;
			}
		});

        JNISupport.addMessageListener("PLATFORM_FUNC_VOICE_STOP_RECORD_MESSAGE", new JNIMessageHandler() {
			@Override
			public CVarList OnMessage(CVarList message) {
				onVoiceStopRecordMsg(message);
				return null;
			}
		});

        JNISupport.addMessageListener("PLATFORM_FUNC_VOICE_SEND_MESSAGE", new JNIMessageHandler() {
			@Override
			public CVarList OnMessage(CVarList message) {
				onVoiceSendMsg(message);
				return null;
			}
		});

        JNISupport.addMessageListener("PLATFORM_FUNC_VOICE_PLAY_MESSAGE", new JNIMessageHandler() {
			@Override
			public CVarList OnMessage(CVarList message) {
				onVoicePlayMsg(message);
				return null;
			}
		});

        JNISupport.addMessageListener("PLATFORM_FUNC_VOICE_STOP_PLAY_MESSAGE", new JNIMessageHandler() {
			@Override
			public CVarList OnMessage(CVarList message) {
				onVoiceStopPlayMsg(message);
				return null;
			}
		});

        JNISupport.addMessageListener("PLATFORM_FUNC_VOICE_START_TALKING", new JNIMessageHandler() {
			@Override
			public CVarList OnMessage(CVarList message) {
				onVoiceStartTalking(message);
				return null;
			}
		});

        JNISupport.addMessageListener("PLATFORM_FUNC_VOICE_STOP_TALKING", new JNIMessageHandler() {
			@Override
			public CVarList OnMessage(CVarList message) {
				onVoiceStopTalking(message);
				return null;
			}
		});

        JNISupport.addMessageListener("PLATFORM_FUNC_VOICE_ADD_FRIENDS", new JNIMessageHandler() {
			@Override
			public CVarList OnMessage(CVarList message) {
				onVoiceAddFriends(message);
				return null;
			}
		});

        JNISupport.addMessageListener("PLATFORM_FUNC_VOICE_ADD_SINGLE_FRIENDS", new JNIMessageHandler() {
			@Override
			public CVarList OnMessage(CVarList message) {
				onVoiceAddSigFriend(message);
				return null;
			}
		});

        JNISupport.addMessageListener("PLATFORM_FUNC_VOICE_SEARCH_FRIENDS", new JNIMessageHandler() {
			@Override
			public CVarList OnMessage(CVarList message) {
				onVoiceSearchFriend(message);
				return null;
			}
		});

        JNISupport.addMessageListener("PLATFORM_FUNC_VOICE_DEL_FRIENDS", new JNIMessageHandler() {
			@Override
			public CVarList OnMessage(CVarList message) {
				onVoiceDelFriend(message);
				return null;
			}
		});


        JNISupport.addMessageListener("PLATFORM_FUNC_VOICE_EXIT", new JNIMessageHandler() {
			@Override
			public CVarList OnMessage(CVarList message) {
				onVoiceExit(message);
				return null;
			}
		});

        JNISupport.addMessageListener("PLATFORM_FUNC_VOICE_DOWNLOAD_MESSAGE", new JNIMessageHandler() {
			@Override
			public CVarList OnMessage(CVarList message) {
				onVoiceDownloadMsg(message);
				return null;
			}
		});

        JNISupport.addMessageListener("PLATFORM_FUNC_VOICE_ENTER_ROOM", new JNIMessageHandler() {
			@Override
			public CVarList OnMessage(CVarList message) {
				onVoiceEnterRoom(message);
				return null;
			}
		});

        JNISupport.addMessageListener("PLATFORM_FUNC_VOICE_LEAVE_ROOM", new JNIMessageHandler() {
			@Override
			public CVarList OnMessage(CVarList message) {
				onVoiceLeaveRoom(message);
				return null;
			}
		});

        JNISupport.addMessageListener("PLATFORM_FUNC_VOICE_JOIN_CHANNEL", new JNIMessageHandler() {
			@Override
			public CVarList OnMessage(CVarList message) {
				onVoiceJoinChannel(message);
				return null;
			}
		});

        JNISupport.addMessageListener("PLATFORM_FUNC_VOICE_EXIT_CHANNEL", new JNIMessageHandler() {
			@Override
			public CVarList OnMessage(CVarList message) {
                onVoiceExitChannel(message);
				return null;
			}
		});
       
        // The handlers from here on answer synchronously: the returned `CVarList` is the reply to
        // the caller.
        JNISupport.addMessageListener("PLATFORM_SYNC_CALL_ANDROID_CHECK_VOICE_SUPPORT", new JNIMessageHandler() {
			@Override
			public CVarList OnMessage(CVarList message) {
				return invokeCheckSupport();
			}
		});
        JNISupport.addMessageListener("PLATFORM_SYNC_CALL_GET_VOICE_LOGIN_USER", new JNIMessageHandler() {
			@Override
			public CVarList OnMessage(CVarList message) {
				return invokeRequestCurrentUser();
			}
		});
        JNISupport.addMessageListener("PLATFORM_SYNC_CALL_IS_IN_THIS_ROOM", new JNIMessageHandler() {
			@Override
			public CVarList OnMessage(CVarList message) {
				return invokeIsInThisRoom(message);
			}
		});
        JNISupport.addMessageListener("PLATFORM_SYNC_CALL_MSG_DID_DOWNLOAD", new JNIMessageHandler() {
			@Override
			public CVarList OnMessage(CVarList message) {
				return invokeMsgIsDownloaded(message);
			}
		});
	}


	@Override
	public CVarList invokeCheckSupport() {
		CVarList cVarList = new CVarList();
        if (DeviceInfo.getSystemVersion() <= 10) {
        	cVarList.addInt(0);
        } else {
        	cVarList.addInt(1);
        }
        return cVarList;
	}


	@Override
	public CVarList invokeIsInThisRoom(CVarList message) {
		CVarList cVarList = new CVarList();
        // The room is parsed from position 0. If parsing yields null, the reply is 0 without
        // asking `homePage`.
        GotyeRoom room = VoiceUtil.parseCVarList2GotyeRoom(message, 0);
        boolean isIn = false;
        if (room != null)
            isIn = homePage.isInRoom(room);
        cVarList.addInt(isIn ? 1 : 0);
        return cVarList;
	}


	@Override
	public CVarList invokeMsgIsDownloaded(CVarList message) {
		CVarList cVarList = new CVarList();
        boolean isExit = false;
        // The reply is 1 only when the message parses to non-null and `homePage` reports it
        // downloaded; every other case gives 0.
        GotyeMessage msg = VoiceUtil.parseCVarList2GotyeMsg(message);
        if (msg != null)
            isExit = homePage.isDownLoadMsg(msg);
        cVarList.addInt(isExit ? 1 : 0);
        return cVarList;
	}


	@Override
	public CVarList invokeRequestCurrentUser() {
		CVarList cVarList = new CVarList();
        GotyeUser user = null;
        try {
            user = homePage.getCurrentLoginUser();
        } catch (Exception e) {
            _LOGGER.error(e, "invokeRequestCurrentUser error");
        }
        if (user != null) {
            cVarList.addInt(1);
            VoiceUtil.addGotyeUser2CVarList(user, cVarList);
            cVarList.addInt(1);
        } else {
            cVarList.addInt(0);
        }
        return cVarList;
	}


	@Override
	public void onVoiceAddFriends(CVarList message) {
        int index = 0;
        // Position 0 holds the count, and the users follow from position 1. For example, [2, u1,
        // u2] parses positions 1 and 2. A count of zero or less adds nothing.
        int length = message.getInt(index);
        index = index + 1;
        if(length > 0){
            for(int i=0; i<length; i++){
                GotyeUser user = VoiceUtil.parseCVarList2User(message, index + i);
                try {
                    // Each add is guarded separately, so one failing user is logged and the loop
                    // goes on with the rest.
                    homePage.addFriend(user);
                } catch (Exception e) {
                    _LOGGER.error(e, "onVoiceAddFriends error.");
                }
            }
        }
	}


	@Override
	public void onVoiceAddSigFriend(CVarList message) {
        int index = 0;
        GotyeUser user = VoiceUtil.parseCVarList2User(message, index);
        // A missing or blank name, such as "  ", skips the SDK call. Native code then gets an
        // add-friend event whose payload is only the code 404, with no user fields after it.
        if(user != null && user.getName() != null && !"".equals(user.getName().trim())){
            try {
                homePage.addFriend(user);
            } catch (Exception e) {
                _LOGGER.error(e, "onVoiceAddSigFriend error.");
            }
        } else {
            CVarList returnCVarList = new CVarList();
            returnCVarList.addInt(404);
            JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_VOICE_ADD_FRIEND", returnCVarList);
        }
		
	}


	@Override
	public void onVoiceDelFriend(CVarList message) {
      int index = 0;
        GotyeUser user = VoiceUtil.parseCVarList2User(message, index);
        // Same check as adding a friend: a missing or blank name sends 404 alone on the
        // delete-friend event instead of calling `snailDelFriend`.
        if(user != null && user.getName() != null && !"".equals(user.getName().trim())){
            try {
                homePage.snailDelFriend(user);
            } catch (Exception e) {
                _LOGGER.error(e, "onVoiceDelFriend error.");
            }
        } else{
            CVarList returnCVarList = new CVarList();
            returnCVarList.addInt(404);
            JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_VOICE_DEL_FIREND", returnCVarList);
        }
		
	}


	@Override
	public void onVoiceDownloadMsg(CVarList message) {
        // A message that fails to parse is dropped silently; no callback is sent.
        GotyeMessage msg = VoiceUtil.parseCVarList2GotyeMsg(message);
        if(msg != null){
            try {
                homePage.downLoadVoiceMessage(msg);
            } catch (Exception e) {
                _LOGGER.error(e, "onVoiceDownloadMsg error.");
            }
        }
		
	}


	@Override
	public void onVoiceEnterRoom(CVarList message) {
        int index = 0;
        // The room is parsed from position 0. If it is null, nothing is entered and no callback
        // follows.
        GotyeRoom room = VoiceUtil.parseCVarList2GotyeRoom(message, index);
        if(room != null){
            try {
                homePage.enterRoom(room);
            } catch (Exception e) {
                _LOGGER.error(e, "onVoiceEnterRoom error.");
            }
        }
		
	}


	@Override
	public void onVoiceExit(CVarList message) {
        // The incoming list is ignored; exceptions are logged and not reported back.
        try {
            homePage.exit();
        } catch (Exception e) {
            _LOGGER.error(e, "onVoiceExit error.");
        }
		
	}


	@Override
	public void onVoiceExitChannel(CVarList message) {
        try {
            // The exit-channel request calls `gotyeExitRoom`; its outcome returns through the
            // listener's `onExitChannel`.
            homePage.gotyeExitRoom();
        } catch (Exception e) {
            _LOGGER.error(e, "onVoiceExitChannel error.");
        }
		
	}


	@Override
	public void onVoiceInit(CVarList message) {
        int index = 0;
        Context context = PlatFromDefine.getmGameActivity().getBaseContext();
        String appKey = message.getString(index);
        index = index + 1;
        String OEM = message.getString(index);
        // A null or empty app key ends the call here, so the listener is never registered and no
        // voice callbacks will arrive. OEM is not checked.
        if(appKey == null || appKey.isEmpty()) {
           _LOGGER.error("onVoiceInit->error.appKey or audioKey is null");
           return;
        }
        try {
           // The only place the listener reaches `HomePage`; callbacks depend on this call
           // succeeding.
           homePage.GotyeInit(context,appKey,OEM, listener);
        }catch (Exception e){
           _LOGGER.error(e, "onVoiceInit->homePage.GotyeInit error.");
        }
		
	}


	@Override
	public void onVoiceJoinChannel(CVarList message) {
        int index = 0;
        // Expects five strings in order: userId, roomId, roomName, voiceRoomName and extraInfo.
        String userId = message.getString(index);
        index = index + 1;
        String roomId = message.getString(index);
        index = index + 1;
        String roomName = message.getString(index);
        index = index + 1;
        String voiceRoomName = message.getString(index);
        index = index + 1;
        String extraInfo = message.getString(index);
        // Any of userId, roomId, roomName or extraInfo being null sends code 1100 on the
        // join-channel event and stops. voiceRoomName is passed on even when null, and userId is
        // only checked, never passed.
        if(userId == null || roomId == null || roomName == null || extraInfo == null){
            CVarList cVarList = new CVarList();
            cVarList.addInt(1100);
            JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_VOICE_JOIN_CHANNEL", cVarList);
            return;
        }
        try {
            homePage.gotyeInsertRoom(roomId, roomName, voiceRoomName, extraInfo);
        }catch (Exception e){
            _LOGGER.error(e, "onVoiceJoinChannel error");
        }
		
	}


	@Override
	public void onVoiceLeaveRoom(CVarList message) {
        int index = 0;
        // The room is parsed from position 0; a null room is ignored with no callback.
        GotyeRoom room = VoiceUtil.parseCVarList2GotyeRoom(message, index);
        if(room != null){
            try {
                homePage.leaveRoom(room);
            } catch (Exception e) {
                _LOGGER.error(e, "onVoiceLeaveRoom error.");
            }
        }
		
	}


	@Override
	public void onVoiceLogin(CVarList message) {
		// Needs at least two entries, the login id and the password. A null or shorter list is
		// ignored with no callback.
		if(message != null && message.size() > 1){
            int index = 0;
            String loginID = message.getString(index);
            index = index + 1;
            String pwd = message.getString(index);
            // A blank password, for example "   ", becomes null before the login call.
            if(pwd != null && "".equals(pwd.trim())){//当传null时，变成空字符串，此设置为null
                pwd = null;
            }
            try {
                homePage.GotyeLogin(loginID, pwd);
            } catch (Exception e) {
                _LOGGER.error(e, "onVoiceLogin error.");
            }
        }
	}


	@Override
	public void onVoiceLogout(CVarList message) {
        try {
        	// The list is ignored. The result arrives through the listener's `onLogout`.
        	homePage.GotyeLogout();
        } catch (Exception e) {
            _LOGGER.error(e, "onVoiceLogout error.");
        }
		
	}


	@Override
	public void onVoicePlayMsg(CVarList message) {
        GotyeMessage msg = VoiceUtil.parseCVarList2GotyeMsg(message);
        // An unparseable message sends code 1100 on the play event, the same event `onPlayStart`
        // uses for real results.
        if(msg == null){
            CVarList cVarList = new CVarList();
            cVarList.addInt(1100);
            JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_VOICE_PLAY_MSG", cVarList);
        }else{
            try {
                homePage.play(msg);
            } catch (Exception e) {
                _LOGGER.error(e, "onVoicePlayMsg error.");
            }
        }
		
	}


	@Override
	public void onVoiceRecordMsg(CVarList message) {
        int index = 0;
        // Layout is type int, target id long, then target name string.
        int type = message.getInt(index);
        index = index + 1;
        long targetId = message.getLong(index);
        index = index + 1;
        String targetName = message.getString(index);
        int duration = 15000;//语音最大允许录制的时长

        // The type is compared with the enum's ordinal, so native code must send the position of
        // the value in `GotyeChatTargetType`. A type matching none of the three branches starts
        // nothing and sends no callback.
        if(GotyeChatTargetType.GotyeChatTargetTypeUser.ordinal() == type){
            // Only the id and name are set on the target object built here.
            GotyeUser user = new GotyeUser();
            user.setId(targetId);
            user.setName(targetName);
            try {
                homePage.startAudio(user, duration);
            } catch (Exception e) {
                _LOGGER.error(e, "onVoiceRecordMsg->startAudio1 error.");
            }
        } else if(GotyeChatTargetType.GotyeChatTargetTypeGroup.ordinal() == type){
            GotyeGroup group = new GotyeGroup();
            group.setGroupID(targetId);
            group.setGroupName(targetName);
            try {
                homePage.startAudio(group, duration);
            } catch (Exception e) {
                _LOGGER.error(e, "onVoiceRecordMsg->startAudio2 error.");
            }
        } else if(GotyeChatTargetType.GotyeChatTargetTypeRoom.ordinal() == type){
            // Rooms use the overload that takes an extra boolean, passed as false here; users and
            // groups use the two-argument form.
            GotyeRoom room = new GotyeRoom();
            room.setRoomID(targetId);
            room.setRoomName(targetName);
            try {
                homePage.startAudio(room,false, duration);
            } catch (Exception e) {
                _LOGGER.error(e, "onVoiceRecordMsg->startAudio3 error.");
            }
        }

		
	}


	@Override
	public void onVoiceSearchFriend(CVarList message) {
        int index = 0;
        GotyeUser user = VoiceUtil.parseCVarList2User(message, index);
        // Blank or missing names get 404 on the search-friend event. Otherwise only the name and
        // gender are used, with 1 and null as the other arguments.
        if(user != null && user.getName() != null && !"".equals(user.getName().trim())){
            try {
                homePage.searchFriend(1, user.getName(),null,user.getGender());
            } catch (Exception e) {
                _LOGGER.error(e, "onVoiceSearchFriend error.");
            }
        } else{
            CVarList returnCVarList = new CVarList();
            returnCVarList.addInt(404);
            JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_VOICE_SEARCH_FRIEND", returnCVarList);
        }
		
	}


	@Override
	public void onVoiceSendMsg(CVarList message) {
        // A message that fails to parse is dropped with no callback; otherwise the send result
        // arrives through `onSendMessage`.
        GotyeMessage msg = VoiceUtil.parseCVarList2GotyeMsg(message);
        if(msg != null){
            try {
                homePage.sendMessage(msg);
            } catch (Exception e) {
                _LOGGER.error(e, "onVoiceSendMsg error.");
            }
        }
		
	}


	@Override
	public void onVoiceStartTalking(CVarList message) {
        // The list is ignored. The result arrives through the listener's `onStartTalking`.
        try {
        	homePage.gotyeStartSpeak();
        } catch (Exception e) {
            _LOGGER.error(e, "onVoiceStartTalking error.");
        }
		
	}


	@Override
	public void onVoiceStopPlayMsg(CVarList message) {
        // The list is ignored. The stop result arrives through `onPlayStop`.
        try {
        	homePage.stop();
        } catch (Exception e) {
            _LOGGER.error(e, "onVoiceStopPlayMsg error.");
        }
		
	}


	@Override
	public void onVoiceStopRecordMsg(CVarList message) {
        // The list is ignored. Stopping the recording leads to the listener's `onStopTalk`, which
        // carries the recorded message.
        try {
        	homePage.stopAudio();
        } catch (Exception e) {
            _LOGGER.error(e, "onVoiceStopRecordMsg error.");
        }
		
	}


	@Override
	public void onVoiceStopTalking(CVarList message) {
        // The list is ignored. The result arrives through `onStopTalking`.
        try {
        	homePage.gotyeStopSpeak();
        } catch (Exception e) {
            _LOGGER.error(e, "onVoiceStopTalking error.");
        }
		
	}



}
