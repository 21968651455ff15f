/*
 * The Gson-mapped form of the reward-video invocation record: a version number and a list of
 * timestamped entries, written back as {"version":N,"content":[{"time":T}]}.
 */
package cn.privenex.sdk.incite.open;

import java.util.List;

/**
 * The record file's content: one ContentBean for each reward-video invocation.
 */
public class InvokeRecordBean {
    private int version;
    private List<ContentBean> content;

    public void setVersion(int version) {
        this.version = version;
    }

    public List<ContentBean> getContent() {
        return content;
    }

    public void setContent(List<ContentBean> content) {
        this.content = content;
    }

    public static class ContentBean {
        /**
         * Milliseconds since the epoch.
         */
        private long time;

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }
}
