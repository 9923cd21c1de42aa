/*
 * Holds one call record as ten strings: number, date-time, response, label, keyword, remark, shop
 * name, serial number, shop id and auto id. The adapters only read it through the getters,
 * treating the text "null" as an empty value and a response of "null" or "no" as not answered.
 */
package com.evvenix.call.call.call.callsreport;

public class Alldata {
    /**
     * All fields are plain strings, even serial number and ids, so the adapters put them straight
     * into TextViews without any formatting.
     */
    private String mobilenumber, datetime, response,userlabelname,searchkeyword, remark,shopname,slno,shopid,autoid;

    /**
     * Leaves every field null until a setter is called, so the adapters' equals checks would throw
     * on a record built this way and not fully filled in.
     */
    public Alldata() {
    }

    /**
     * The parameter order differs from the field order: slno comes fifth, before searchkeyword,
     * remark and shopname, so callers must pass arguments in this signature's order.
     */
    public Alldata(String mobilenumber, String datetime, String response, String userlabelname, String slno, String searchkeyword, String remark, String shopname,String shopid, String autoid) {
        this.mobilenumber = mobilenumber;
        this.datetime = datetime;
        this.response = response;
        this.userlabelname = userlabelname;
        this.searchkeyword = searchkeyword;
        this.remark = remark;
        this.shopname = shopname;
        this.slno = slno;
        this.shopid = shopid;
        this.autoid = autoid;
    }

    public String getMobilenumber() {
        return mobilenumber;
    }

    public void setMobilenumber(String mobilenumber) {
        this.mobilenumber = mobilenumber;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    /**
     * Both adapters treat "null" and "no" as not answered and any other text as answered.
     */
    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getUserlabelname() {
        return userlabelname;
    }

    public void setUserlabelname(String userlabelname) {
        this.userlabelname = userlabelname;
    }

    public String getSearchkeyword() {
        return searchkeyword;
    }

    public void setSearchkeyword(String searchkeyword) {
        this.searchkeyword = searchkeyword;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getShopname() {
        return shopname;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public String getSlno() {
        return slno;
    }

    public void setSlno(String slno) {
        this.slno = slno;
    }

    public String getShopid() {
        return shopid;
    }

    public void setShopid(String shopid) {
        this.shopid = shopid;
    }

    public String getAutoid() {
        return autoid;
    }

    public void setAutoid(String autoid) {
        this.autoid = autoid;
    }
}
