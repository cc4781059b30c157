/*
 * Holds fixed catalog data as public static arrays of strings and drawable ids: image addresses,
 * titles, descriptions, content ids, node ids, link addresses and local images. Nothing is
 * computed; the arrays are filled once when the class loads. They are not final, so any class can
 * reassign them or change their entries, with no synchronization. Their lengths differ (20, 9, 9,
 * 20, 43, 9 and 9 in declaration order), so one index is valid across every array only below 9.
 */
package com.norneno.tiny.Extra;

import com.cnyoung.zyvideo.R;

public class MyVideoResource {
    /**
     * Twenty absolute http addresses of jpg images, the same count as myContentId, so index i can
     * address both arrays.
     */
    public static String [] myPicAddress = new String[]{
            "http://203.0.113.10/oms-basic/displayfile//zhengshi/2206/958/533/2206958533/display/699015_20160826000000480302H32_H32_sc.jpg",
            "http://203.0.113.10/oms-basic/displayfile//zhengshi/2206/958/532/2206958532/display/699015_20160826000000480305H32_H32_sc.jpg",
            "http://203.0.113.10/oms-basic/displayfile//zhengshi/2206/958/531/2206958531/display/699015_20160826000000480304H32_H32_sc.jpg",
            "http://203.0.113.10/oms-basic/displayfile//zhengshi/2206/958/530/2206958530/display/699015_20160826000000480303H32_H32_sc.jpg",
            "http://203.0.113.10/oms-basic/displayfile//zhengshi/2206/958/528/2206958528/display/699015_20160826000000480301H32_H32_sc.jpg",
            "http://203.0.113.10/oms-basic/displayfile//zhengshi/2206/955/285/2206955285/display/699015_20160825000000480105H32_H32_sc.jpg",
            "http://203.0.113.10/oms-basic/displayfile//zhengshi/2206/955/284/2206955284/display/699015_20160825000000480104H32_H32_sc.jpg",
            "http://203.0.113.10/oms-basic/displayfile//zhengshi/2206/955/283/2206955283/display/699015_20160825000000480103H32_H32_sc.jpg",
            "http://203.0.113.10/oms-basic/displayfile//zhengshi/2206/955/281/2206955281/display/699015_20160825000000480102H32_H32_sc.jpg",
            "http://203.0.113.10/oms-basic/displayfile//zhengshi/2206/955/280/2206955280/display/699015_20160825000000480101H32_H32_sc.jpg",
            "http://203.0.113.10/oms-basic/displayfile//zhengshi/2206/948/374/2206948374/display/699015_20160824000000481511H32_H32_sc.jpg",
            "http://203.0.113.10/oms-basic/displayfile//zhengshi/2206/948/372/2206948372/display/699015_20160824000000481509H32_H32_sc.jpg",
            "http://203.0.113.10/oms-basic/displayfile//zhengshi/2206/948/371/2206948371/display/699015_20160824000000481508H32_H32_sc.jpg",
            "http://203.0.113.10/oms-basic/displayfile//zhengshi/2206/948/370/2206948370/display/699015_20160824000000481507H32_H32_sc.jpg",
            "http://203.0.113.10/oms-basic/displayfile//zhengshi/2206/948/368/2206948368/display/699015_20160824000000481506H32_H32_sc.jpg",
            "http://203.0.113.10/oms-basic/displayfile//zhengshi/2206/947/804/2206947804/display/699015_20160824000000480205H32_H32_sc.jpg",
            "http://203.0.113.10/oms-basic/displayfile//zhengshi/2206/947/801/2206947801/display/699015_20160824000000480204H32_H32_sc.jpg",
            "http://203.0.113.10/oms-basic/displayfile//zhengshi/2206/947/799/2206947799/display/699015_20160824000000480203H32_H32_sc.jpg",
            "http://203.0.113.10/oms-basic/displayfile//zhengshi/2206/947/797/2206947797/display/699015_20160824000000480202H32_H32_sc.jpg",
            "http://203.0.113.10/oms-basic/displayfile//zhengshi/2206/947/796/2206947796/display/699015_20160824000000480201H32_H32_sc.jpg",
    };

    /**
     * Nine display titles, the same count as myContent, myUrl and myUrll, so indexes 0 to 8
     * address all four.
     */
    public static String [] myTitle = new String[]{
            "我的神秘女友",
            "末日终结",
            "国史故事传奇",
            "诡事秘闻（系列一）",
            "诡事秘闻（系列二）",
            "上下五千年",
            "毛泽东",
            "烽火佳人",
            "十送红军",
    };

    /**
     * Nine descriptions, one per index of myTitle.
     */
    public static String [] myContent = new String[]{
            "女孩外表完美但性格怪异，让我陷入了疑惑中，她身上有什么样秘密。",
            "一场可怕的瘟疫席卷了整个世界，成千上万的尸体被感染变成了丧尸。",
            "《国史故事传奇》系列是一本集中国发展史、重大历史事件为一身的优秀历史读物。",
            "《诡事秘闻》系列一，是讲播着在民间传说的基础上创作而成。",
            "《诡事秘闻》系列二，前所未见的神秘故事收录，是由讲播者根据国外的故事改编而成。",
            "《上下五千年》讲述了中国的史实，上至三皇五帝，下至辛亥革命的史集。",
            "讲述了毛泽东同志1893年诞生到1949年中华人民共和国成立这段波澜壮阔的历史。",
            "在时代大背景下一个清末的格格经历家族落魄后，坎坷中成为女强人的成长史。",
            "《十送红军》以长征为线索，穿插着讲述了十个普通红军战士的故事。"
    };

    /**
     * Twenty numeric ids kept as strings, so any comparison with them must be by string value
     * rather than as numbers.
     */
    public static String [] myContentId = new String[]{
            "621430033",
            "621430056",
            "621430035",
            "621430037",
            "621430048",
            "621425997",
            "621426000",
            "621426012",
            "621426024",
            "621426029",
            "621412813",
            "621412828",
            "621412863",
            "621412861",
            "621412848",
            "621411666",
            "621411750",
            "621411743",
            "621411753",
            "621411772"
    };

    /**
     * Forty-three numeric ids kept as strings; no other array here has this length, so an index
     * into it does not line up with the others.
     */
    public static String [] myNodeId = new String[]{
            "2206898178",
            "2206896660",
            "2206894734",
            "2206894733",
            "2206894732",
            "2206894731",
            "2206896703",
            "2206896656",
            "2206896655",
            "2206894842",
            "2206894840",
            "2206894730",
            "2206897739",
            "2206897184",
            "2206897182",
            "2206897180",
            "2206897179",
            "2206896711",
            "2206896710",
            "2206896702",
            "2206896701",
            "2206896657",
            "2206898185",
            "2206898184",
            "2206898183",
            "2206898181",
            "2206898179",
            "2206897736",
            "2206897735",
            "2206897734",
            "2206896658",
            "2206898174",
            "2206898182",
            "2206898180",
            "2206898177",
            "2206898176",
            "2206898175",
            "2206898173",
            "2206899012",
            "2206899011",
            "2206899009",
            "2206898172",
            "2206898158"
    };

    /**
     * Nine link addresses, but only three distinct values, repeated in order, so entries 0, 3 and
     * 6 are equal, as are 1, 4 and 7, and 2, 5 and 8.
     */
    public static String [] myUrl = new String[]{
            "http://wap.cmread.com/r/a/lj?s=%2Fp%2FbuyMonthC.jsp&nid=396257294&cm=M51O0001",
            "http://wap.cmread.com/r/a/lj?s=%2Fp%2FbuyMonthC.jsp&nid=396257294&cm=M51O0002",
            "http://wap.cmread.com/r/a/lj?s=%2Fp%2FbuyMonthC.jsp&nid=396257294&cm=M51O0003",
            "http://wap.cmread.com/r/a/lj?s=%2Fp%2FbuyMonthC.jsp&nid=396257294&cm=M51O0001",
            "http://wap.cmread.com/r/a/lj?s=%2Fp%2FbuyMonthC.jsp&nid=396257294&cm=M51O0002",
            "http://wap.cmread.com/r/a/lj?s=%2Fp%2FbuyMonthC.jsp&nid=396257294&cm=M51O0003",
            "http://wap.cmread.com/r/a/lj?s=%2Fp%2FbuyMonthC.jsp&nid=396257294&cm=M51O0001",
            "http://wap.cmread.com/r/a/lj?s=%2Fp%2FbuyMonthC.jsp&nid=396257294&cm=M51O0002",
            "http://wap.cmread.com/r/a/lj?s=%2Fp%2FbuyMonthC.jsp&nid=396257294&cm=M51O0003"
    };

    /**
     * Nine drawable resource ids fixed at build time, the kind of value ExtraXListViewAdapter
     * hands to setBackgroundResource through getUrlInt.
     */
    public static int [] myUrll = new int[]{
            R.drawable.a101,
            R.drawable.a202,
            R.drawable.a303,
            R.drawable.a404,
            R.drawable.a505,
            R.drawable.a606,
            R.drawable.a707,
            R.drawable.a808,
            R.drawable.a909
    };

}
