/*
 * Holds the response to a search query: the start dates of days that have conferences. The error
 * number sits in a static field shared by all instances.
 */
package com.midenia.lanjingtmt.conference.widget;

import java.util.List;

/**
 * act=search 的返回：有会议的日期列表。
 */
public class TimeLineListBean {
    /**
     * 返回码，0 为成功；调用方按 TimeLineListBean.errno 读取。
     */
    public static int errno;

    private List<TimeLineList> data;

    public void setErrno(int errno) {
        // This writes the static field, so the value read afterwards is that of the latest
        // setErrno call.
        TimeLineListBean.errno = errno;
    }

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
