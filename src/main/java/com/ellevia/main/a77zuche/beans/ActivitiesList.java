/*
 * Holds one page of the activity-list reply as page.result, a list of activities, each with id,
 * name, logo, start and end time and status.
 */
package com.ellevia.main.a77zuche.beans;

import java.util.List;

/**
 * Reply to the activity list, one page; status 1 running, 0 ended.
 * {"response":{"ret":0,"desc":"成功"},"page":{"pageNo":1,"result":[{"id":1,"name":"...","logo":"http://.../1.png","startTime":1514736000000,"endTime":1517414400000,"status":1}]}}
 */
public class ActivitiesList {

    /**
     * Only page is modeled; the reply's response block and pageNo have no field, so the ret code
     * cannot be read from this bean.
     */
    private PageBean page;

    public PageBean getPage() {
        return page;
    }

    public void setPage(PageBean page) {
        this.page = page;
    }

    public static class PageBean {

        /**
         * Starts null, so callers check it before iterating.
         */
        private List<ResultBean> result;

        public List<ResultBean> getResult() {
            return result;
        }

        public void setResult(List<ResultBean> result) {
            this.result = result;
        }

        public static class ResultBean {

            private int id;
            private String name;
            private String logo;
            /**
             * These are long because the sample times have 13 digits, beyond int's maximum of
             * 2147483647.
             */
            private long startTime;
            private long endTime;
            /**
             * The sample holds 1; as an int, any other code passes through unchecked.
             */
            private int status;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getLogo() {
                return logo;
            }

            public void setLogo(String logo) {
                this.logo = logo;
            }

            public long getStartTime() {
                return startTime;
            }

            public void setStartTime(long startTime) {
                this.startTime = startTime;
            }

            public long getEndTime() {
                return endTime;
            }

            public void setEndTime(long endTime) {
                this.endTime = endTime;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }
        }
    }
}
