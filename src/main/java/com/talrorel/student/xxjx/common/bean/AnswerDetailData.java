/*
 * Describes one answered question: scalar fields such as title, question picture and comments, an
 * ansJson string and a timestamp, plus a list of Answer entries. Each Answer carries a picture URL
 * and a list of InnerAudio items, each with a number, type, URL and x/y coordinates. All fields
 * are private and are reached only through getters and setters that store values as given.
 */
package com.talrorel.student.xxjx.common.bean;

import java.util.List;

public class AnswerDetailData {
    private int id;
    private String tchrUuid;
    private String title;
    private String qstnPctr;
    private String qstnCmmnt;
    private String ansCmmnt;
    private String ansJson;
    /**
     * Kept as a String, unlike the long timestamps in AdData, so any numeric use needs parsing.
     */
    private String insrtTmstmp;
    /**
     * Null until set. getAnswerList returns the stored reference itself, so changes to the
     * returned list affect this object.
     */
    private List<Answer> answerList;

    public String getInsrtTmstmp() {
        return insrtTmstmp;
    }

    public void setInsrtTmstmp(String insrtTmstmp) {
        this.insrtTmstmp = insrtTmstmp;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTchrUuid() {
        return tchrUuid;
    }

    public void setTchrUuid(String tchrUuid) {
        this.tchrUuid = tchrUuid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getQstnPctr() {
        return qstnPctr;
    }

    public void setQstnPctr(String qstnPctr) {
        this.qstnPctr = qstnPctr;
    }

    public String getQstnCmmnt() {
        return qstnCmmnt;
    }

    public void setQstnCmmnt(String qstnCmmnt) {
        this.qstnCmmnt = qstnCmmnt;
    }

    public String getAnsCmmnt() {
        return ansCmmnt;
    }

    public void setAnsCmmnt(String ansCmmnt) {
        this.ansCmmnt = ansCmmnt;
    }

    public String getAnsJson() {
        return ansJson;
    }

    public void setAnsJson(String ansJson) {
        this.ansJson = ansJson;
    }

    public List<Answer> getAnswerList() {
        return answerList;
    }

    public void setAnswerList(List<Answer> answerList) {
        this.answerList = answerList;
    }

    /**
     * Non-static inner class, so every Answer holds a reference to an enclosing AnswerDetailData
     * and can only be constructed with one, e.g. detail.new Answer().
     */
    public class Answer {
        private String picUrl;//图片链接

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        private List<InnerAudio> audioList;

        public List<InnerAudio> getAudioList() {
            return audioList;
        }

        public void setAudioList(List<InnerAudio> audioList) {
            this.audioList = audioList;
        }

        /**
         * Also non-static, so an InnerAudio needs an enclosing Answer instance, e.g. answer.new
         * InnerAudio().
         */
        public class InnerAudio {
            private String audioNum;//编号
            private String audioType;//音频类型
            private String audioUrl;//语音链接
            /**
             * x and y are doubles with no stated unit or range, and they read 0.0 until set.
             */
            private double x;
            private double y;

            public String getAudioNum() {
                return audioNum;
            }

            public void setAudioNum(String audioNum) {
                this.audioNum = audioNum;
            }

            public String getAudioType() {
                return audioType;
            }

            public void setAudioType(String audioType) {
                this.audioType = audioType;
            }

            public String getAudioUrl() {
                return audioUrl;
            }

            public void setAudioUrl(String audioUrl) {
                this.audioUrl = audioUrl;
            }

            public double getX() {
                return x;
            }

            public void setX(double x) {
                this.x = x;
            }

            public double getY() {
                return y;
            }

            public void setY(double y) {
                this.y = y;
            }
        }
    }
}
