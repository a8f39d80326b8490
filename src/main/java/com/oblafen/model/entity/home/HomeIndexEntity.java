/*
 * Carries the home page data: promotion sections, scrolling text items, buttons, one full-screen
 * advert and two further advert lists.
 */
package com.oblafen.model.entity.home;

import java.util.List;

/**
 * 首页信息实体
 */
public class HomeIndexEntity {


    public List<PagePromotionEntity> pagePromotions;
    public List<LetterEntity> scrollTextVos;
    public List<ButtonEntity> buttons;
    public AdvertiseEntity fullAdv;
    public List<AdvertiseEntity> nineAdv;
    public List<AdvertiseEntity> solidAdv;

    /**
     * One scrolling text line with its link, type and priority, all kept as strings.
     */
    public static class LetterEntity {

        public String priority;
        public String url;
        public String scrollTextType;
        public String text;

    }

}
