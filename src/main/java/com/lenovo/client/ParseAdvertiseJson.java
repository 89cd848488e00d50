/*
 * Pulls the ads of the featured menu out of an app-store layout JSON response and writes them out
 * again as a compact JSON array holding only name, iconPath and targetUrl. getAdJson streams the
 * text through one android.util.JsonReader, and every helper works on that same reader. Each
 * helper reads whole values and leaves the reader on the next name or closing token, so the caller
 * can keep looping. Control runs from the root object to parseData for each root key, to
 * parseMenus for each menus entry, to parseElementsReturnAdDate for each elements entry, and
 * finally to parseContentsReturnAdvertises for the Contents array. parseMenuAndReturnCodeValue and
 * parseElementReturnType read the small menu and element objects along the way. Each level skips
 * the rest of its input once isFoundAdData sees a featured menu with a non-empty list, so the
 * first such list wins.
 */
package com.lenovo.client;

import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All methods are static and keep no state between calls; each one works only on the reader or
 * string passed to it.
 */
public class ParseAdvertiseJson {

	/***测试json数据**/
	static String json = "{\n" +
			"	\"appTypeId\": -1,\n" +
			"	\"appTypeCode\": \"root\",\n" +
			"	\"menus\": [{\n" +
			"		\"menu\": {\n" +
			"			\"name\": \"精选\",\n" +
			"			\"code\": \"featured\",\n" +
			"			\"iconPath\": null,\n" +
			"			\"defaultMenu\": 1,\n" +
			"			\"orderNum\": 10\n" +
			"		},\n" +
			"		\"elements\": [{\n" +
			"			\"element\": {\n" +
			"				\"name\": \"首页精选广告_01_phone_arm\",\n" +
			"				\"code\": \"ad_01_root_featured_phone_arm\",\n" +
			"				\"layout\": 4,\n" +
			"				\"elementType\": 1,\n" +
			"				\"orderNo\": 10\n" +
			"			},\n" +
			"			\"Contents\": [{\n" +
			"				\"name\": \"中国好声音\",\n" +
			"				\"id\": 2129,\n" +
			"				\"attribute\": \"3\",\n" +
			"				\"layout\": 0,\n" +
			"				\"itemType\": 1,\n" +
			"				\"available\": 1,\n" +
			"				\"attributeType\": 2,\n" +
			"				\"code\": \"3809\",\n" +
			"				\"remark\": \"中国好声音\",\n" +
			"				\"createTime\": 1374231765000,\n" +
			"				\"lcaid\": -9999,\n" +
			"				\"orderNo\": 1,\n" +
			"				\"isDefault\": 1,\n" +
			"				\"iconImgResId\": 3809,\n" +
			"				\"hBannerImgResId\": 0,\n" +
			"				\"vBannerImgResId\": 0,\n" +
			"				\"iconPath\": \"http://img.appstore.example/ams/fileman/img/2013-07-19/1374231762063.jpg?isCompress=true&rotate=false&quantity=0.8\",\n" +
			"				\"targetUrl\": \"http://skin.appstore.example/voice/vote.jsp?appTypeCode=root&menuCode=featured&id=2129\",\n" +
			"				\"enName\": \"480x240.jpg\",\n" +
			"				\"modifyTime\": null,\n" +
			"				\"hBannerPath\": null,\n" +
			"				\"vBannerPath\": null,\n" +
			"				\"filterByCty\": 0,\n" +
			"				\"amsPageElementId\": 0\n" +
			"			},\n" +
			"			{\n" +
			"				\"name\": \"搜狐TV\",\n" +
			"				\"id\": 2126,\n" +
			"				\"attribute\": \"1\",\n" +
			"				\"layout\": 0,\n" +
			"				\"itemType\": 1,\n" +
			"				\"available\": 1,\n" +
			"				\"attributeType\": 1,\n" +
			"				\"code\": \"3806\",\n" +
			"				\"remark\": \"百度新闻\",\n" +
			"				\"createTime\": 1374215187000,\n" +
			"				\"lcaid\": 12031830,\n" +
			"				\"orderNo\": 2,\n" +
			"				\"isDefault\": 1,\n" +
			"				\"iconImgResId\": 3806,\n" +
			"				\"hBannerImgResId\": 0,\n" +
			"				\"vBannerImgResId\": 0,\n" +
			"				\"iconPath\": \"http://img.appstore.example/ams/fileman/img/2013-07-19/1374215185872.jpg?isCompress=true&rotate=false&quantity=0.8\",\n" +
			"				\"targetUrl\": \"leapp://ptn/appinfo.do?packagename=com.sohutv.tvs&versioncode=1200\",\n" +
			"				\"enName\": \"百度新闻480x240.jpg\",\n" +
			"				\"modifyTime\": null,\n" +
			"				\"hBannerPath\": null,\n" +
			"				\"vBannerPath\": null,\n" +
			"				\"filterByCty\": 0,\n" +
			"				\"amsPageElementId\": 0\n" +
			"			},\n" +
			"			{\n" +
			"				\"name\": \"酷狗\",\n" +
			"				\"id\": 2125,\n" +
			"				\"attribute\": \"1\",\n" +
			"				\"layout\": 0,\n" +
			"				\"itemType\": 1,\n" +
			"				\"available\": 1,\n" +
			"				\"attributeType\": 1,\n" +
			"				\"code\": \"3805\",\n" +
			"				\"remark\": \"酷狗\",\n" +
			"				\"createTime\": 1374215010000,\n" +
			"				\"lcaid\": 12056946,\n" +
			"				\"orderNo\": 3,\n" +
			"				\"isDefault\": 1,\n" +
			"				\"iconImgResId\": 3805,\n" +
			"				\"hBannerImgResId\": 0,\n" +
			"				\"vBannerImgResId\": 0,\n" +
			"				\"iconPath\": \"http://img.appstore.example/ams/fileman/img/2013-07-19/1374215006367.jpg?isCompress=true&rotate=false&quantity=0.8\",\n" +
			"				\"targetUrl\": \"leapp://ptn/appinfo.do?packagename=com.kugou.android&versioncode=5605&appTypeCode=root&menuCode=featured&id=2125\",\n" +
			"				\"enName\": \"480-240-安卓广告.jpg\",\n" +
			"				\"modifyTime\": null,\n" +
			"				\"hBannerPath\": null,\n" +
			"				\"vBannerPath\": null,\n" +
			"				\"filterByCty\": 0,\n" +
			"				\"amsPageElementId\": 0\n" +
			"			},\n" +
			"			{\n" +
			"				\"name\": \"疯狂猜歌\",\n" +
			"				\"id\": 2053,\n" +
			"				\"attribute\": \"1\",\n" +
			"				\"layout\": 0,\n" +
			"				\"itemType\": 1,\n" +
			"				\"available\": 1,\n" +
			"				\"attributeType\": 1,\n" +
			"				\"code\": \"3715\",\n" +
			"				\"remark\": \"疯狂猜歌\",\n" +
			"				\"createTime\": 1373878902000,\n" +
			"				\"lcaid\": 12054538,\n" +
			"				\"orderNo\": 4,\n" +
			"				\"isDefault\": 1,\n" +
			"				\"iconImgResId\": 3715,\n" +
			"				\"hBannerImgResId\": 0,\n" +
			"				\"vBannerImgResId\": 0,\n" +
			"				\"iconPath\": \"http://img.appstore.example/ams/fileman/img/2013-07-15/1373878900757.jpg?isCompress=true&rotate=false&quantity=0.8\",\n" +
			"				\"targetUrl\": \"leapp://ptn/appinfo.do?packagename=com.hortor.songtoword&versioncode=1&appTypeCode=root&menuCode=featured&id=2053\",\n" +
			"				\"enName\": \"疯狂猜歌480-240.jpg\",\n" +
			"				\"modifyTime\": null,\n" +
			"				\"hBannerPath\": null,\n" +
			"				\"vBannerPath\": null,\n" +
			"				\"filterByCty\": 0,\n" +
			"				\"amsPageElementId\": 0\n" +
			"			},\n" +
			"			{\n" +
			"				\"name\": \"乐打印\",\n" +
			"				\"id\": 2197,\n" +
			"				\"attribute\": \"1\",\n" +
			"				\"layout\": 0,\n" +
			"				\"itemType\": 1,\n" +
			"				\"available\": 1,\n" +
			"				\"attributeType\": 1,\n" +
			"				\"code\": \"3907\",\n" +
			"				\"remark\": \"乐打印\",\n" +
			"				\"createTime\": 1374656782000,\n" +
			"				\"lcaid\": 12104168,\n" +
			"				\"orderNo\": 5,\n" +
			"				\"isDefault\": 1,\n" +
			"				\"iconImgResId\": 3907,\n" +
			"				\"hBannerImgResId\": 0,\n" +
			"				\"vBannerImgResId\": 0,\n" +
			"				\"iconPath\": \"http://img.appstore.example/ams/fileman/img/2013-07-24/1374656766331.jpg?isCompress=true&rotate=false&quantity=0.8\",\n" +
			"				\"targetUrl\": \"leapp://ptn/appinfo.do?packagename=com.lenovo.cloudPrint&versioncode=22&appTypeCode=root&menuCode=featured&id=2197\",\n" +
			"				\"enName\": \"111.jpg\",\n" +
			"				\"modifyTime\": null,\n" +
			"				\"hBannerPath\": null,\n" +
			"				\"vBannerPath\": null,\n" +
			"				\"filterByCty\": 0,\n" +
			"				\"amsPageElementId\": 0\n" +
			"			}]\n" +
			"		},\n" +
			"		{\n" +
			"			\"element\": {\n" +
			"				\"name\": \"首页精选榜单_01_phone_arm\",\n" +
			"				\"code\": \"top_01_root_featured_phone_arm\",\n" +
			"				\"layout\": 1,\n" +
			"				\"elementType\": 3,\n" +
			"				\"orderNo\": 10\n" +
			"			},\n" +
			"			\"Contents\": [{\n" +
			"				\"name\": \"首页精选榜_phone_arm\",\n" +
			"				\"id\": 2,\n" +
			"				\"attribute\": null,\n" +
			"				\"layout\": 0,\n" +
			"				\"itemType\": 3,\n" +
			"				\"available\": 1,\n" +
			"				\"attributeType\": 0,\n" +
			"				\"code\": \"FEATURED_PHONE_ARM_DAY\",\n" +
			"				\"remark\": null,\n" +
			"				\"createTime\": 1343635749000,\n" +
			"				\"lcaid\": 0,\n" +
			"				\"orderNo\": 9999,\n" +
			"				\"isDefault\": 0,\n" +
			"				\"iconImgResId\": 0,\n" +
			"				\"hBannerImgResId\": 0,\n" +
			"				\"vBannerImgResId\": 0,\n" +
			"				\"iconPath\": null,\n" +
			"				\"targetUrl\": null,\n" +
			"				\"enName\": \"root_featured_phone_arm\",\n" +
			"				\"modifyTime\": 1343635749000,\n" +
			"				\"hBannerPath\": null,\n" +
			"				\"vBannerPath\": null,\n" +
			"				\"filterByCty\": 0,\n" +
			"				\"amsPageElementId\": 0\n" +
			"			}]\n" +
			"		},\n" +
			"		{\n" +
			"			\"element\": {\n" +
			"				\"name\": \"首页精选田子格_1*1_01_phone_arm\",\n" +
			"				\"code\": \"word_lattice_1*1_01_root_featured_phone_arm\",\n" +
			"				\"layout\": 1,\n" +
			"				\"elementType\": 2,\n" +
			"				\"orderNo\": 20\n" +
			"			},\n" +
			"			\"Contents\": [{\n" +
			"				\"name\": \"必备大牌\",\n" +
			"				\"id\": 1295,\n" +
			"				\"attribute\": \"3\",\n" +
			"				\"layout\": 1,\n" +
			"				\"itemType\": 2,\n" +
			"				\"available\": 1,\n" +
			"				\"attributeType\": 4,\n" +
			"				\"code\": \"2559\",\n" +
			"				\"remark\": \"必备大牌\",\n" +
			"				\"createTime\": 1367634843000,\n" +
			"				\"lcaid\": -9999,\n" +
			"				\"orderNo\": 1,\n" +
			"				\"isDefault\": 1,\n" +
			"				\"iconImgResId\": 2559,\n" +
			"				\"hBannerImgResId\": 0,\n" +
			"				\"vBannerImgResId\": 0,\n" +
			"				\"iconPath\": \"http://img.appstore.example/ams/fileman/img/2013-05-04/1367634836201.jpg?isCompress=true&rotate=false&quantity=0.8\",\n" +
			"				\"targetUrl\": \"leapp://ptn/applist.do?typecode=zjbb&appTypeCode=root&menuCode=featured&id=1295\",\n" +
			"				\"enName\": \"装机必备.jpg\",\n" +
			"				\"modifyTime\": null,\n" +
			"				\"hBannerPath\": null,\n" +
			"				\"vBannerPath\": null,\n" +
			"				\"filterByCty\": 0,\n" +
			"				\"amsPageElementId\": 0\n" +
			"			},\n" +
			"			{\n" +
			"				\"name\": \"编辑推荐\",\n" +
			"				\"id\": 1278,\n" +
			"				\"attribute\": \"3\",\n" +
			"				\"layout\": 1,\n" +
			"				\"itemType\": 2,\n" +
			"				\"available\": 1,\n" +
			"				\"attributeType\": 2,\n" +
			"				\"code\": \"2519\",\n" +
			"				\"remark\": \"编辑推荐\",\n" +
			"				\"createTime\": 1367569510000,\n" +
			"				\"lcaid\": -9999,\n" +
			"				\"orderNo\": 2,\n" +
			"				\"isDefault\": 1,\n" +
			"				\"iconImgResId\": 2519,\n" +
			"				\"hBannerImgResId\": 0,\n" +
			"				\"vBannerImgResId\": 0,\n" +
			"				\"iconPath\": \"http://img.appstore.example/ams/fileman/img/2013-05-03/1367569504955.jpg?isCompress=true&rotate=false&quantity=0.8\",\n" +
			"				\"targetUrl\": \"leapp://ptn/xiaobian.do?appTypeCode=root&menuCode=featured&id=1278\",\n" +
			"				\"enName\": \"编辑推荐240X120.jpg\",\n" +
			"				\"modifyTime\": null,\n" +
			"				\"hBannerPath\": null,\n" +
			"				\"vBannerPath\": null,\n" +
			"				\"filterByCty\": 0,\n" +
			"				\"amsPageElementId\": 0\n" +
			"			},\n" +
			"			{\n" +
			"				\"name\": \"专题专区\",\n" +
			"				\"id\": 1256,\n" +
			"				\"attribute\": \"3\",\n" +
			"				\"layout\": 1,\n" +
			"				\"itemType\": 2,\n" +
			"				\"available\": 1,\n" +
			"				\"attributeType\": 5,\n" +
			"				\"code\": \"2497\",\n" +
			"				\"remark\": \"专题专区\",\n" +
			"				\"createTime\": 1367488278000,\n" +
			"				\"lcaid\": -9999,\n" +
			"				\"orderNo\": 3,\n" +
			"				\"isDefault\": 1,\n" +
			"				\"iconImgResId\": 2497,\n" +
			"				\"hBannerImgResId\": 0,\n" +
			"				\"vBannerImgResId\": 0,\n" +
			"				\"iconPath\": \"http://img.appstore.example/ams/fileman/img/2013-05-02/1367488276853.jpg?isCompress=true&rotate=false&quantity=0.8\",\n" +
			"				\"targetUrl\": \"leapp://ptn/appspecial.do?code=root&appTypeCode=root&menuCode=featured&id=1256\",\n" +
			"				\"enName\": \"专题应用240X120.jpg\",\n" +
			"				\"modifyTime\": null,\n" +
			"				\"hBannerPath\": null,\n" +
			"				\"vBannerPath\": null,\n" +
			"				\"filterByCty\": 0,\n" +
			"				\"amsPageElementId\": 0\n" +
			"			},\n" +
			"			{\n" +
			"				\"name\": \"游戏精选\",\n" +
			"				\"id\": 1252,\n" +
			"				\"attribute\": \"3\",\n" +
			"				\"layout\": 1,\n" +
			"				\"itemType\": 2,\n" +
			"				\"available\": 1,\n" +
			"				\"attributeType\": 2,\n" +
			"				\"code\": \"2493\",\n" +
			"				\"remark\": \"游戏精选\",\n" +
			"				\"createTime\": 1367481421000,\n" +
			"				\"lcaid\": -9999,\n" +
			"				\"orderNo\": 4,\n" +
			"				\"isDefault\": 1,\n" +
			"				\"iconImgResId\": 2493,\n" +
			"				\"hBannerImgResId\": 0,\n" +
			"				\"vBannerImgResId\": 0,\n" +
			"				\"iconPath\": \"http://img.appstore.example/ams/fileman/img/2013-05-02/1367481419887.jpg?isCompress=true&rotate=false&quantity=0.8\",\n" +
			"				\"targetUrl\": \"leapp://ptn/game.do?apptypeid=1&code=yx&appTypeCode=root&menuCode=featured&id=1252\",\n" +
			"				\"enName\": \"游戏240X120.jpg\",\n" +
			"				\"modifyTime\": null,\n" +
			"				\"hBannerPath\": null,\n" +
			"				\"vBannerPath\": null,\n" +
			"				\"filterByCty\": 0,\n" +
			"				\"amsPageElementId\": 0\n" +
			"			}]\n" +
			"		}]\n" +
			"	},\n" +
			"	{\n" +
			"		\"menu\": {\n" +
			"			\"name\": \"排行\",\n" +
			"			\"code\": \"topfree\",\n" +
			"			\"iconPath\": null,\n" +
			"			\"defaultMenu\": 0,\n" +
			"			\"orderNum\": 20\n" +
			"		},\n" +
			"		\"elements\": [{\n" +
			"			\"element\": {\n" +
			"				\"name\": \"首页免费最热榜单_01_phone_arm\",\n" +
			"				\"code\": \"top_01_root_topfree_phone_arm\",\n" +
			"				\"layout\": 1,\n" +
			"				\"elementType\": 3,\n" +
			"				\"orderNo\": 10\n" +
			"			},\n" +
			"			\"Contents\": [{\n" +
			"				\"name\": \"首页免费最热榜_phone_arm\",\n" +
			"				\"id\": 6,\n" +
			"				\"attribute\": null,\n" +
			"				\"layout\": 0,\n" +
			"				\"itemType\": 3,\n" +
			"				\"available\": 1,\n" +
			"				\"attributeType\": 0,\n" +
			"				\"code\": \"FREE_PHONE_ARM_DAY\",\n" +
			"				\"remark\": null,\n" +
			"				\"createTime\": 1343636210000,\n" +
			"				\"lcaid\": 0,\n" +
			"				\"orderNo\": 9999,\n" +
			"				\"isDefault\": 0,\n" +
			"				\"iconImgResId\": 0,\n" +
			"				\"hBannerImgResId\": 0,\n" +
			"				\"vBannerImgResId\": 0,\n" +
			"				\"iconPath\": null,\n" +
			"				\"targetUrl\": null,\n" +
			"				\"enName\": \"root_topfree_phone_arm\",\n" +
			"				\"modifyTime\": 1343636210000,\n" +
			"				\"hBannerPath\": null,\n" +
			"				\"vBannerPath\": null,\n" +
			"				\"filterByCty\": 0,\n" +
			"				\"amsPageElementId\": 0\n" +
			"			}]\n" +
			"		}]\n" +
			"	},\n" +
			"	{\n" +
			"		\"menu\": {\n" +
			"			\"name\": \"飙升\",\n" +
			"			\"code\": \"trending\",\n" +
			"			\"iconPath\": null,\n" +
			"			\"defaultMenu\": 0,\n" +
			"			\"orderNum\": 45\n" +
			"		},\n" +
			"		\"elements\": [{\n" +
			"			\"element\": {\n" +
			"				\"name\": \"首页上升最快榜单_01_phone_arm\",\n" +
			"				\"code\": \"top_01_root_trending_phone_arm\",\n" +
			"				\"layout\": 1,\n" +
			"				\"elementType\": 3,\n" +
			"				\"orderNo\": 10\n" +
			"			},\n" +
			"			\"Contents\": [{\n" +
			"				\"name\": \"首页上升最快榜_phone_arm\",\n" +
			"				\"id\": 15,\n" +
			"				\"attribute\": null,\n" +
			"				\"layout\": 0,\n" +
			"				\"itemType\": 3,\n" +
			"				\"available\": 1,\n" +
			"				\"attributeType\": 0,\n" +
			"				\"code\": \"RISE_PHONE_ARM_DAY\",\n" +
			"				\"remark\": null,\n" +
			"				\"createTime\": 1343636673000,\n" +
			"				\"lcaid\": 0,\n" +
			"				\"orderNo\": 9999,\n" +
			"				\"isDefault\": 0,\n" +
			"				\"iconImgResId\": 0,\n" +
			"				\"hBannerImgResId\": 0,\n" +
			"				\"vBannerImgResId\": 0,\n" +
			"				\"iconPath\": null,\n" +
			"				\"targetUrl\": null,\n" +
			"				\"enName\": \"root_trending_phone_arm\",\n" +
			"				\"modifyTime\": 1343636673000,\n" +
			"				\"hBannerPath\": null,\n" +
			"				\"vBannerPath\": null,\n" +
			"				\"filterByCty\": 0,\n" +
			"				\"amsPageElementId\": 0\n" +
			"			}]\n" +
			"		}]\n" +
			"	},\n" +
			"	{\n" +
			"		\"menu\": {\n" +
			"			\"name\": \"最新\",\n" +
			"			\"code\": \"topnew\",\n" +
			"			\"iconPath\": null,\n" +
			"			\"defaultMenu\": 0,\n" +
			"			\"orderNum\": 5\n" +
			"		},\n" +
			"		\"elements\": [{\n" +
			"			\"element\": {\n" +
			"				\"name\": \"最新上架榜单_root_topnew\",\n" +
			"				\"code\": \"top_01_root_topnew\",\n" +
			"				\"layout\": 1,\n" +
			"				\"elementType\": 3,\n" +
			"				\"orderNo\": 10\n" +
			"			},\n" +
			"			\"Contents\": [{\n" +
			"				\"name\": \"最新上架_root_phone_arm\",\n" +
			"				\"id\": 17,\n" +
			"				\"attribute\": null,\n" +
			"				\"layout\": 0,\n" +
			"				\"itemType\": 3,\n" +
			"				\"available\": 1,\n" +
			"				\"attributeType\": 0,\n" +
			"				\"code\": \"NEWEST_PHONE_ARM_DAY\",\n" +
			"				\"remark\": null,\n" +
			"				\"createTime\": 1343636768000,\n" +
			"				\"lcaid\": 0,\n" +
			"				\"orderNo\": 9999,\n" +
			"				\"isDefault\": 0,\n" +
			"				\"iconImgResId\": 0,\n" +
			"				\"hBannerImgResId\": 0,\n" +
			"				\"vBannerImgResId\": 0,\n" +
			"				\"iconPath\": null,\n" +
			"				\"targetUrl\": null,\n" +
			"				\"enName\": \"newest_root_phone_arm\",\n" +
			"				\"modifyTime\": 1343636768000,\n" +
			"				\"hBannerPath\": null,\n" +
			"				\"vBannerPath\": null,\n" +
			"				\"filterByCty\": 0,\n" +
			"				\"amsPageElementId\": 0\n" +
			"			}]\n" +
			"		}]\n" +
			"	}]\n" +
			"}\n" +
			"";
	/**
	 * Reads one root name and its value, and returns the featured ad list or null. Only a menus
	 * array is searched; any other key, such as appTypeId or appTypeCode in the sample, is skipped
	 * whole and gives null.
	 */
	public static List<Advertise> parseData(JsonReader reader) throws IOException {
		// The reader must sit on a name inside the root object; nextName consumes it, so the
		// matching value must be consumed below on every path.
		String name = reader.nextName();
		List<Advertise> advertiseList =null;
		if(name.equals("menus")){
			reader.beginArray();
			while (reader.hasNext()) {
				//找到了
				if (advertiseList!=null) {
					// Once a menu has given the featured list, each later menu is skipped whole,
					// so the array is fully consumed and endArray can close it.
					reader.skipValue();
					continue;
				}
				// parseMenus returns null for any menu that is not featured with ads, so the
				// search goes on to the next menu. In the sample the first menu is featured and
				// has ads, so menus two to four are skipped.
				advertiseList = parseMenus(reader);	
			}
			reader.endArray();

		}
		else{
			// The value of any non-menus key is discarded, and null tells getAdJson to keep
			// whatever list it already has.
			reader.skipValue();
		}
		// Also null when menus holds no featured menu with a non-empty list.
		return advertiseList;
	}
	/**
	 * 解析menus
	 * @param reader
	 * @return
	 * @throws IOException
	 */
	private static List<Advertise> parseMenus(JsonReader reader) throws IOException {
		// menuCode stays null until the menu key is read. If elements comes before menu in the
		// object, isFoundAdData is false for the whole elements loop, so every element is parsed
		// and the last one's list is kept.
		String menuCode =null;
		List<Advertise> advertiseList =null;
		reader.beginObject();
		while (reader.hasNext()) {
			String name = reader.nextName();
			if (name.equals("menu")) {
				//找到了
				//不是featured需要重新判断会不会存在featured的广告 或者都跳过
				if (isFoundAdData(menuCode, advertiseList)) {
					reader.skipValue();
					continue;
				}
				// The code of the menu object, or null if it has no code key; it decides whether
				// this menu counts as featured.
				menuCode = parseMenuAndReturnCodeValue(reader);
			} else if (name.equals("elements") && reader.peek() != JsonToken.NULL) {
				// A JSON null elements value fails the peek test above and falls through to
				// skipValue, so it yields no list.
				reader.beginArray();
				while (reader.hasNext()) {
					//找到了
					if (isFoundAdData(menuCode, advertiseList)) {
						// In the featured menu, once one element gives a non-empty list, the
						// remaining elements are skipped. In any other menu nothing counts as
						// found, so each element is parsed and its list is dropped at the end.
						reader.skipValue();
						continue;
					}
					// Each call replaces the list. For example, featured elements with 0 and then
					// 5 Contents entries end with the 5-entry list, and an element with no
					// Contents key resets it to null.
					advertiseList = parseElementsReturnAdDate(reader);
				}
				reader.endArray();
			} else {//其他不关心的
				reader.skipValue();
			}
		}
		reader.endObject();
		//找到了符合条件的才返回
		if (!isFoundAdData(menuCode, advertiseList)) {
			// A list from a non-featured menu, or an empty one, becomes null here, so parseData
			// treats this menu as having no ads and moves on.
			advertiseList = null;
		}
		return advertiseList;
	}

	/**
	 * 解析element对象中的属性 返回elementType
	 * @param reader
	 * @return
	 * @throws IOException
	 */
	private static int parseElementReturnType(JsonReader reader)
			throws IOException {
		// Returned unchanged when the element object has no elementType key.
		int elementType=-1;//默认值
		reader.beginObject();
		while (reader.hasNext()) {
			String aname = reader.nextName();
			// Any other key, such as name, code, layout or orderNo, is skipped.
			if (aname.equals("elementType")) {
				elementType = reader.nextInt();
			} else {
				reader.skipValue();
			}
		}
		reader.endObject();
		return elementType;
	}

	/**
	 * 主要判断是否找到了精选下的广告数据
	 * @param menuCode
	 * @param advertiseList
	 * @return
	 */
	private static boolean isFoundAdData(String menuCode,
			List<Advertise> advertiseList) {
		// The constant-first equals makes a null menuCode give false rather than throw; both
		// conditions are needed, so ads under another menu never count.
		return "featured".equals(menuCode)&& hasAdvertiseData(advertiseList);
	}
	/**
	 * 判断广告列表中是否有值
	 * @param advertiseList
	 * @return
	 */
	private static boolean hasAdvertiseData(List<Advertise> advertiseList) {
		// An empty list counts as no data, so a Contents: [] entry does not stop the search for a
		// later element.
		return advertiseList!=null&&advertiseList.size()>0;
	}

	/**
	 * 解析menu对象中的属性 返回code
	 * @param reader
	 * @throws IOException
	 */
	private static String parseMenuAndReturnCodeValue(JsonReader reader)throws IOException {
		// This local shadows the static sample field and holds the code value; if code repeats,
		// the last one wins, and it stays null if code is absent.
		String json = null;
		reader.beginObject();
		while (reader.hasNext()) {
			String aname = reader.nextName();
			if (aname.equals("code")) {
				json = reader.nextString();
			} else {
				reader.skipValue();
			}
			
		}
		reader.endObject();
		// Only code is kept; name, iconPath, defaultMenu and orderNum are read past.
		return json;
	}

	/**
	 * 解析elements找到ad相关的element
	 * @param reader
	 * @throws IOException 
	 */
	private static List<Advertise> parseElementsReturnAdDate(JsonReader reader) throws IOException {
		// -1 is not 1, so until an element object with elementType 1 has been read, the skip
		// checks below never fire.
		int elementType = -1;//不存在的值
		List<Advertise> advertiseList =null;
		reader.beginObject();
		while (reader.hasNext()) {
			String elementName = reader.nextName();
			if (elementName.equals("element")) {
				//找到了
				//不是1需要重新判断会不会存在1的下层广告 或者都跳过
				if (hasAdvertiseData(advertiseList)&&elementType==1) {
					reader.skipValue();
					continue;
				}
				elementType = parseElementReturnType(reader);
			} else if (elementName.equals("Contents")) {
				//找到了
				//不是1需要重新判断会不会存在1的下层广告 或者都跳过
				if (hasAdvertiseData(advertiseList)&&elementType==1) {
					reader.skipValue();
					continue;
				}
				// The list is returned whatever elementType holds. In the sample the first
				// featured element has elementType 4, and its five Contents entries are what come
				// back.
				advertiseList =parseContentsReturnAdvertises(reader);
			} else {
				reader.skipValue();
			}
		}
		reader.endObject();
		// Null if the object has no Contents key; an empty Contents array gives an empty list
		// instead.
		return advertiseList;
	}

	/**
	 * 解析Contents
	 * @param reader
	 * @throws IOException 
	 */
	private static List<Advertise> parseContentsReturnAdvertises(JsonReader reader) throws IOException {
		// A fresh list on each call, so one element's entries never mix with another's.
		List<Advertise> advertiseList =new ArrayList<Advertise>();
		reader.beginArray();
		while (reader.hasNext()) {
			reader.beginObject();
			String aname;
			// One Advertise per Contents object. It is added even when none of the three keys is
			// present, and then its fields are left unset.
			Advertise advertising = new Advertise();
			while (reader.hasNext()) {
				aname = reader.nextName();
				JsonToken peek = reader.peek();
				// A JSON null value goes to skipValue and leaves that field unset. For example,
				// the ranking entries in the sample have null iconPath and targetUrl, so only
				// their name is set.
				if(peek!=JsonToken.NULL){
					if (aname.equals("name")) {
						advertising.setName(reader.nextString());
					}
					else if(aname.equals("iconPath")){
						advertising.setIconPath(reader.nextString());
					}
					else if (aname.equals("targetUrl")) {
						advertising.setTargetUrl(reader.nextString());
					}else{
						// Keys such as id, code, remark and createTime are not kept.
						reader.skipValue();
					}
				}else{
					reader.skipValue();
				}
			}		
			reader.endObject();
			// Entries keep the order of the Contents array; orderNo is not used for sorting.
			advertiseList.add(advertising);
		}
		reader.endArray();
		// endArray needs every entry to have been consumed, which the inner loop and endObject
		// ensure.
		return advertiseList;
	}
	
	
	
	
	
	/**
	 * Returns a JSON array string of the featured ads, or null when none are found or building the
	 * output fails. With the sample data it returns five objects, one for each Contents entry of
	 * the featured menu's first element.
	 */
	public static String getAdJson(String json){
		JsonReader reader = new JsonReader(new StringReader(json));
		List<Advertise> advertiseList = null;
		try {
			// The input must be a JSON object at the root; parseData is then called once for each
			// root key, in order.
			reader.beginObject();
			while (reader.hasNext()) {
				// A root key that holds no ads leaves the list found under another key.
				List<Advertise> found = parseData(reader);
				if (found != null) {
					advertiseList = found;
				}
			}
			reader.endObject();
		} catch (IOException e) {
		}
		// An IOException from the reader, such as one caused by malformed text, ends reading in
		// the catch above, and any list already found is still used. A null or empty list gives a
		// null result rather than "[]".
		if (!hasAdvertiseData(advertiseList)) {
			return null;
		}
		JSONArray ads = new JSONArray();
		try {
			for (Advertise ad : advertiseList) {
				// JSONObject.put with a null value removes the key, so an ad with no iconPath or
				// targetUrl is written without that key rather than with a JSON null.
				ads.put(new JSONObject().put("name", ad.getName()).put("iconPath", ad.getIconPath())
						.put("targetUrl", ad.getTargetUrl()));
			}
		} catch (JSONException e) {
			// Any JSONException throws away the partly built array and returns null instead of a
			// partial result.
			return null;
		}
		// The output keeps the input order of the ads, as a single-line string.
		return ads.toString();
	}
}
