package com.oplus.galvetro.model.bean;

import com.oplus.galvetro.boot.QuestionBean;

import java.util.List;

/**
 * No Gson annotations; both lists start null and expanded starts false.
 */
public class QuestionGroupBean {

    public List<QuestionBean> questions;

    public List<QuestionBean> extraQuestions;

    public boolean expanded;

    public String title;
}
