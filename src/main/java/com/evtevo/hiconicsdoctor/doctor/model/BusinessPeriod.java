/*
 * Holds the reply to the service-time request: ret and msg, plus a result with a status flag and a
 * list of days. Each day has a name and up to two start and end pairs. Only the day type is
 * Serializable, since that list is what Activity_Service_Time reads back from its Intent under the
 * key "setting".
 */
package com.evtevo.hiconicsdoctor.doctor.model;

import java.io.Serializable;
import java.util.List;

/**
 * 医生服务时间（businessPeriod/get）的返回
 */
public class BusinessPeriod {

    private int ret;
    private String msg;
    private ResultEntity result;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public ResultEntity getResult() {
        return result;
    }

    public void setResult(ResultEntity result) {
        this.result = result;
    }

    /**
     * status 为 Y 时显示服务时间；setting 每天一项，周一在前
     */
    public static class ResultEntity {
        private String status;
        /**
         * This is null until setSetting runs, and Activity_Service_Time passes it straight to its
         * adapter.
         */
        private List<SettingEntity> setting;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public List<SettingEntity> getSetting() {
            return setting;
        }

        public void setSetting(List<SettingEntity> setting) {
            this.setting = setting;
        }

        /**
         * 一天的服务时间，最多两段；随 Intent 传给服务时间页面
         */
        public static class SettingEntity implements Serializable {
            private String name;
            /**
             * The first period of the day, as start and end text.
             */
            private String startTime1;
            private String endTime1;
            /**
             * The second period, for a day split in two; these fields stay null until set.
             */
            private String startTime2;
            private String endTime2;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getStartTime1() {
                return startTime1;
            }

            public void setStartTime1(String startTime1) {
                this.startTime1 = startTime1;
            }

            public String getEndTime1() {
                return endTime1;
            }

            public void setEndTime1(String endTime1) {
                this.endTime1 = endTime1;
            }

            public String getStartTime2() {
                return startTime2;
            }

            public void setStartTime2(String startTime2) {
                this.startTime2 = startTime2;
            }

            public String getEndTime2() {
                return endTime2;
            }

            public void setEndTime2(String endTime2) {
                this.endTime2 = endTime2;
            }
        }
    }
}
