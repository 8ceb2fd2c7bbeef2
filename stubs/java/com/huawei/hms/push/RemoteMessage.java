// Stand-in for Huawei Push Kit's com.huawei.hms.push.RemoteMessage: a push message with its data pairs,
// its optional notification part and the time it was sent. The other fields the app logs are not carried
// by the stand-in and read as empty (null, 0 or false).
package com.huawei.hms.push;

import android.net.Uri;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> dataOfMap;
    private final Notification notification;
    private final long sentTime;

    public RemoteMessage(Map<String, String> dataOfMap, Notification notification, long sentTime) {
        this.dataOfMap = Collections.unmodifiableMap(new HashMap<>(dataOfMap));
        this.notification = notification;
        this.sentTime = sentTime;
    }

    public Map<String, String> getDataOfMap() {
        return dataOfMap;
    }

    /** The data pairs as one JSON object. */
    public String getData() {
        // The JSON is rebuilt from the map on each call, so its key order follows the HashMap copy
        // rather than the sender's order; the real getData returns the data payload string as it
        // arrived.
        return new JSONObject(dataOfMap).toString();
    }

    public Notification getNotification() {
        return notification;
    }

    public long getSentTime() {
        return sentTime;
    }

    public String getCollapseKey() {
        return null;
    }

    public String getFrom() {
        return null;
    }

    public String getTo() {
        return null;
    }

    public String getMessageId() {
        return null;
    }

    public String getMessageType() {
        return null;
    }

    public int getTtl() {
        return 0;
    }

    public int getSendMode() {
        return 0;
    }

    public int getReceiptMode() {
        return 0;
    }

    public int getOriginalUrgency() {
        return 0;
    }

    public int getUrgency() {
        return 0;
    }

    public String getToken() {
        return null;
    }

    /** The notification part; only title and body are carried. */
    public static class Notification {

        private final String title;
        private final String body;

        public Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public String getTitleLocalizationKey() {
            return null;
        }

        public String[] getTitleLocalizationArgs() {
            return null;
        }

        public String getBodyLocalizationKey() {
            return null;
        }

        public String[] getBodyLocalizationArgs() {
            return null;
        }

        public String getIcon() {
            return null;
        }

        public Uri getImageUrl() {
            return null;
        }

        public String getSound() {
            return null;
        }

        public String getTag() {
            return null;
        }

        public String getColor() {
            return null;
        }

        public String getClickAction() {
            return null;
        }

        public String getIntentUri() {
            return null;
        }

        public String getChannelId() {
            return null;
        }

        public Uri getLink() {
            return null;
        }

        public int getNotifyId() {
            return 0;
        }

        public boolean isDefaultLight() {
            return false;
        }

        public boolean isDefaultSound() {
            return false;
        }

        public boolean isDefaultVibrate() {
            return false;
        }

        public Long getWhen() {
            return null;
        }

        public int[] getLightSettings() {
            return null;
        }

        public boolean isLocalOnly() {
            return false;
        }

        public Integer getBadgeNumber() {
            return null;
        }

        public boolean isAutoCancel() {
            return false;
        }

        public Integer getImportance() {
            return null;
        }

        public String getTicker() {
            return null;
        }

        public long[] getVibrateConfig() {
            return null;
        }

        public Integer getVisibility() {
            return null;
        }
    }
}
