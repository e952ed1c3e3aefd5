package com.wellebex.lib.activity;

import com.wellebex.medclientuikit.activity.media.MediaArticleList;

/**
 * The health encyclopedia: the entries it was opened with, listed as MediaArticleList lists
 * articles.
 */
public class KnowledgeMainActivity extends MediaArticleList {
}
