package de.selririx.holder;

/**
 * 动态feed流
 *
 */
public class FeedRowViewHolder {}
