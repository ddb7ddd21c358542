package com.midenia.lanjingtmt.conference.widget;

import java.util.List;

/**
 * act=search 的返回：有会议的日期列表。
 */
public class TimeLineListBean {
    /**
     * Static because the caller reads it as TimeLineListBean.errno. fastjson does not set static
     * fields, so it is never filled from the reply and stays 0.
     */
    public static int errno;

    private List<TimeLineList> data;

    public List<TimeLineList> getData() {
        return data;
    }

    public void setData(List<TimeLineList> data) {
        this.data = data;
    }

    public static class TimeLineList {
        /**
         * 开始日期，yyyy-MM-dd
         */
        private String stime;

        public String getStime() {
            return stime;
        }

        public void setStime(String stime) {
            this.stime = stime;
        }
    }
}
