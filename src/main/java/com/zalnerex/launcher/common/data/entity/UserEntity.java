/*
 * Holds the user profile sent when completing user details: a mobile number and the security
 * questions with their answers. Only id and mobile are constructor arguments, so an entity built
 * from the table has a null question list until setSecurityQuestions is called.
 */
package com.zalnerex.launcher.common.data.entity;

import java.util.List;

/**
 * 补全用户信息时提交的用户资料, 本地表 USER_ENTITY。
 * securityQuestions 含答案, 只随请求发送, 不入库。
 */
public class UserEntity {
    private Long id;
    /** 手机号 */
    private String mobile;
    private List<SecurityQuestionsBean> securityQuestions;

    public UserEntity(Long id, String mobile) {
        this.id = id;
        this.mobile = mobile;
    }

    public UserEntity() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public List<SecurityQuestionsBean> getSecurityQuestions() {
        return securityQuestions;
    }

    public void setSecurityQuestions(List<SecurityQuestionsBean> securityQuestions) {
        this.securityQuestions = securityQuestions;
    }

    /**
     * 密保问题及答案
     */
    public static class SecurityQuestionsBean {
        private String question;
        private String answer;

        /**
         * The pair has no setters, so its question and answer cannot be changed once it is built.
         */
        public SecurityQuestionsBean(String question, String answer) {
            this.question = question;
            this.answer = answer;
        }

        public String getQuestion() {
            return question;
        }

        public String getAnswer() {
            return answer;
        }
    }
}
