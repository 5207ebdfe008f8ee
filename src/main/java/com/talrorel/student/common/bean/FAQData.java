package com.talrorel.student.common.bean;

import java.util.List;

/**
 * 提问：题目图片和回答（图片加语音）
 */
public class FAQData {

    private String qstnPctr;//题目图片
    private List<Answer> answerList;

    public String getQstnPctr() {
        return qstnPctr;
    }

    public void setQstnPctr(String qstnPctr) {
        this.qstnPctr = qstnPctr;
    }

    public List<Answer> getAnswerList() {
        return answerList;
    }

    public void setAnswerList(List<Answer> answerList) {
        this.answerList = answerList;
    }

    /**
     * 一个回答：图片和图片上的语音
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
         * 图片上的一段语音，x、y为语音在图片上的位置
         */
        public class InnerAudio {
            private String audioNum;//编号
            private String audioType;//音频类型
            private String audioUrl;//语音链接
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
