/*
 * Two-level result model. The top level holds ret, msg, levelCode, levelColor and suggest strings,
 * plus analysisDetail, which holds one SbpEntity and one DbpEntity, each with its own levelColor
 * and normalRange. A nested colour is read through getAnalysisDetail().getSbp().getLevelColor().
 * Every link in that chain is null until set, so each step needs a null check. The two innermost
 * classes have identical fields but are separate types and cannot be swapped.
 */
package com.evtevo.hiconicsdoctor.main.measure.model;

//血压
public class Xueya_Xinlu {

    private AnalysisDetailEntity analysisDetail;
    private String               msg;
    private String               ret;
    /**
     * levelCode sits beside levelColor. There is no normalRange at this level; ranges exist only
     * inside the two nested entities.
     */
    private String               levelCode;
    private String               levelColor;
    private String               suggest;

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public void setLevelCode(String levelCode) {
        this.levelCode = levelCode;
    }

    public void setLevelColor(String levelColor) {
        this.levelColor = levelColor;
    }

    public void setAnalysisDetail(AnalysisDetailEntity analysisDetail) {
        this.analysisDetail = analysisDetail;
    }

    public void setSuggest(String suggest) {
        this.suggest = suggest;
    }

    public String getMsg() {
        return msg;
    }

    public String getRet() {
        return ret;
    }

    public String getLevelCode() {
        return levelCode;
    }

    public String getLevelColor() {
        return levelColor;
    }

    public AnalysisDetailEntity getAnalysisDetail() {
        return analysisDetail;
    }

    public String getSuggest() {
        return suggest;
    }

    /**
     * Static nested, so it and its inner classes can be created without an enclosing instance.
     */
    public static class AnalysisDetailEntity {


        private SbpEntity sbp;
        private DbpEntity dbp;

        public void setSbp(SbpEntity sbp) {
            this.sbp = sbp;
        }

        public void setDbp(DbpEntity dbp) {
            this.dbp = dbp;
        }

        public SbpEntity getSbp() {
            return sbp;
        }

        public DbpEntity getDbp() {
            return dbp;
        }

        public static class SbpEntity {
            private String levelColor;
            private String normalRange;

            public void setLevelColor(String levelColor) {
                this.levelColor = levelColor;
            }

            public void setNormalRange(String normalRange) {
                this.normalRange = normalRange;
            }

            public String getLevelColor() {
                return levelColor;
            }

            public String getNormalRange() {
                return normalRange;
            }
        }

        public static class DbpEntity {
            private String levelColor;
            private String normalRange;

            public void setLevelColor(String levelColor) {
                this.levelColor = levelColor;
            }

            public void setNormalRange(String normalRange) {
                this.normalRange = normalRange;
            }

            public String getLevelColor() {
                return levelColor;
            }

            public String getNormalRange() {
                return normalRange;
            }
        }
    }

}
