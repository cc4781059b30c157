/*
 * Holds one saved item with every string field defaulting to empty. copyInfoFromItemToNewProg
 * turns it into a NewProg, mapping itemid to id, type to progType, sub_id to subChannelID and
 * picIconUrl to picPostUrl.
 */
package com.norneno.tiny.wonhot.model;

public class Subscription {

    public int id;

    public int freeTime = 0;

    public String itemid = "";

    public String name = "";

    public String date = "";

    public String type = "";

    public String url = "";

    public String message = "";

    public String seqNumber = "";
    
    public String sub_id = ""; 
    
    public String update = "";
    
    public String plevel = "";
    
    public String picIconUrl = "";
    
    public Subscription() {
        freeTime = 0;
    }
    /**
     * 从一个收藏项目中，复制出一个节目对象
     */
    public static NewProg copyInfoFromItemToNewProg(Subscription item) {
        // Copies only the fields below; message, seqNumber, update and the int id are not carried
        // over.
        NewProg prog = new NewProg();
        prog.id = item.itemid;   
        prog.name = item.name;
        prog.date = item.date;
        prog.progType = item.type;
        prog.url = item.url;
        prog.subChannelID = item.sub_id;
        prog.plevel = item.plevel;
        prog.picPostUrl = item.picIconUrl;
        // A null or empty type becomes "0", so the copy never has a blank progType; freeTime goes
        // through setFreeTime rather than a direct field write.
        if(prog.progType == null || prog.progType.length() < 1) {
            prog.progType = "0";
        }
        prog.setFreeTime(item.freeTime);
        return prog;
    }
}
