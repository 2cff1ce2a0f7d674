/*
 * Holds the result of a login call: an int status, a message, a token and the user record, each
 * behind a plain getter and setter. UserBean carries profile, avatar, account, paging and count
 * fields, again with one getter/setter pair per field and no logic. Every value read is exactly
 * what was last set, or the Java default (0, false or null) when none was.
 */
package com.norvador.ksx.model;

public class LoginInfo {

    /**
     * Null until setUser is called, so callers must check it before reading nested fields.
     */
    private UserBean user;
    private String msg;
    /**
     * Stored as an int rather than a boolean; this class does not define which values mean
     * success.
     */
    private int success;
    /**
     * Separate from UserBean.token. Neither setter copies its value into the other, so the two can
     * differ.
     */
    private String token;

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Declared static, so it can be created without a LoginInfo instance. It has only the implicit
     * no-argument constructor, so every field starts at 0, false or null.
     */
    public static class UserBean {

        /**
         * Time-like fields here, such as lastpasswordfailtime, logintime, lockdeadline and
         * createdtime, are ints. Any value stored in them must fit in 32 bits.
         */
        private int consecutivepassworderrortimes;
        private String email;
        private boolean emailverified;
        private int id;
        private String invitecode;
        private String largeavatar;
        private int lastpasswordfailtime;
        private String locale;
        private int lockdeadline;
        /**
         * Kept as an int, not a boolean, and stored without any range check.
         */
        private int locked;
        private String loginip;
        private String loginsessionid;
        private int logintime;
        private String mediumavatar;
        private String nickname;
        private String orgcode;
        private int orgid;
        private String password;
        private String pageStr;
        private String paypassword;
        private String paypasswordsalt;
        private int point;
        private int promoted;
        private int promotedseq;
        private int promotedtime;
        private String salt;
        private int setup;
        private String smallavatar;
        private String type;
        private String uri;
        private String roles;

        /**
         * The paging fields below sit on the user record as plain values. Nothing here derives one
         * from another, so totalPage is not computed from totalResult and showCount and can
         * disagree with them.
         */
        private String token;
        private int showCount;
        private int currentPageForApp;
        private int totalPage;
        private String title;
        private int currentPage;
        private int totalResult;
        private int createdtime;
        private String tags;
        private int currentResultForApp;
        private int currentResult;
        private int currentPageOfBeforeQuery;
        private String approvalstatus;
        private int approvaltime;
        private int coin;
        private String createdip;
        private int updatedtime;
        private String mappingid;
        private String verifiedmobile;
        private boolean entityOrField;
        private int newnotificationnum;
        private boolean export;
        private int newmessagenum;
        private String registeredway;


        /**
         * The accessors do not follow the field order. Each pair only reads or writes its own
         * field and never touches another.
         */
        public String getApprovalstatus() {
            return approvalstatus;
        }

        public void setApprovalstatus(String approvalstatus) {
            this.approvalstatus = approvalstatus;
        }

        public int getApprovaltime() {
            return approvaltime;
        }

        public void setApprovaltime(int approvaltime) {
            this.approvaltime = approvaltime;
        }

        public int getCoin() {
            return coin;
        }

        public void setCoin(int coin) {
            this.coin = coin;
        }

        public String getCreatedip() {
            return createdip;
        }

        public void setCreatedip(String createdip) {
            this.createdip = createdip;
        }

        public int getUpdatedtime() {
            return updatedtime;
        }

        public void setUpdatedtime(int updatedtime) {
            this.updatedtime = updatedtime;
        }

        public String getMappingid() {
            return mappingid;
        }

        public void setMappingid(String mappingid) {
            this.mappingid = mappingid;
        }

        public String getVerifiedmobile() {
            return verifiedmobile;
        }

        public void setVerifiedmobile(String verifiedmobile) {
            this.verifiedmobile = verifiedmobile;
        }

        /**
         * Boolean fields use is-prefixed getters (isEntityOrField, isExport, isEmailverified); int
         * and String fields use get-prefixed ones.
         */
        public boolean isEntityOrField() {
            return entityOrField;
        }

        public void setEntityOrField(boolean entityOrField) {
            this.entityOrField = entityOrField;
        }

        public int getNewnotificationnum() {
            return newnotificationnum;
        }

        public void setNewnotificationnum(int newnotificationnum) {
            this.newnotificationnum = newnotificationnum;
        }

        public boolean isExport() {
            return export;
        }

        public void setExport(boolean export) {
            this.export = export;
        }

        public int getNewmessagenum() {
            return newmessagenum;
        }

        public void setNewmessagenum(int newmessagenum) {
            this.newmessagenum = newmessagenum;
        }

        public String getRegisteredway() {
            return registeredway;
        }

        public void setRegisteredway(String registeredway) {
            this.registeredway = registeredway;
        }

        public int getCurrentResult() {
            return currentResult;
        }

        public void setCurrentResult(int currentResult) {
            this.currentResult = currentResult;
        }

        public int getCurrentPageOfBeforeQuery() {
            return currentPageOfBeforeQuery;
        }

        public void setCurrentPageOfBeforeQuery(int currentPageOfBeforeQuery) {
            this.currentPageOfBeforeQuery = currentPageOfBeforeQuery;
        }

        /**
         * Returns the stored count as set; nothing in this class increments or resets it.
         */
        public int getConsecutivepassworderrortimes() {
            return consecutivepassworderrortimes;
        }

        public void setConsecutivepassworderrortimes(int consecutivepassworderrortimes) {
            this.consecutivepassworderrortimes = consecutivepassworderrortimes;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public boolean isEmailverified() {
            return emailverified;
        }

        public void setEmailverified(boolean emailverified) {
            this.emailverified = emailverified;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getInvitecode() {
            return invitecode;
        }

        public void setInvitecode(String invitecode) {
            this.invitecode = invitecode;
        }

        public String getLargeavatar() {
            return largeavatar;
        }

        public void setLargeavatar(String largeavatar) {
            this.largeavatar = largeavatar;
        }

        public int getLastpasswordfailtime() {
            return lastpasswordfailtime;
        }

        public void setLastpasswordfailtime(int lastpasswordfailtime) {
            this.lastpasswordfailtime = lastpasswordfailtime;
        }

        public String getLocale() {
            return locale;
        }

        public void setLocale(String locale) {
            this.locale = locale;
        }

        public int getLockdeadline() {
            return lockdeadline;
        }

        public void setLockdeadline(int lockdeadline) {
            this.lockdeadline = lockdeadline;
        }

        /**
         * Returns the raw int; callers decide what each value means.
         */
        public int getLocked() {
            return locked;
        }

        public void setLocked(int locked) {
            this.locked = locked;
        }

        public String getLoginip() {
            return loginip;
        }

        public void setLoginip(String loginip) {
            this.loginip = loginip;
        }

        public String getLoginsessionid() {
            return loginsessionid;
        }

        public void setLoginsessionid(String loginsessionid) {
            this.loginsessionid = loginsessionid;
        }

        public int getLogintime() {
            return logintime;
        }

        public void setLogintime(int logintime) {
            this.logintime = logintime;
        }

        public String getMediumavatar() {
            return mediumavatar;
        }

        public void setMediumavatar(String mediumavatar) {
            this.mediumavatar = mediumavatar;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getOrgcode() {
            return orgcode;
        }

        public void setOrgcode(String orgcode) {
            this.orgcode = orgcode;
        }

        public int getOrgid() {
            return orgid;
        }

        public void setOrgid(int orgid) {
            this.orgid = orgid;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getPageStr() {
            return pageStr;
        }

        public void setPageStr(String pageStr) {
            this.pageStr = pageStr;
        }

        public String getPaypassword() {
            return paypassword;
        }

        public void setPaypassword(String paypassword) {
            this.paypassword = paypassword;
        }

        public String getPaypasswordsalt() {
            return paypasswordsalt;
        }

        public void setPaypasswordsalt(String paypasswordsalt) {
            this.paypasswordsalt = paypasswordsalt;
        }

        public int getPoint() {
            return point;
        }

        public void setPoint(int point) {
            this.point = point;
        }

        public int getPromoted() {
            return promoted;
        }

        public void setPromoted(int promoted) {
            this.promoted = promoted;
        }

        public int getPromotedseq() {
            return promotedseq;
        }

        public void setPromotedseq(int promotedseq) {
            this.promotedseq = promotedseq;
        }

        public int getPromotedtime() {
            return promotedtime;
        }

        public void setPromotedtime(int promotedtime) {
            this.promotedtime = promotedtime;
        }

        public String getSalt() {
            return salt;
        }

        public void setSalt(String salt) {
            this.salt = salt;
        }

        public int getSetup() {
            return setup;
        }

        public void setSetup(int setup) {
            this.setup = setup;
        }

        public String getSmallavatar() {
            return smallavatar;
        }

        public void setSmallavatar(String smallavatar) {
            this.smallavatar = smallavatar;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUri() {
            return uri;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }

        public String getRoles() {
            return roles;
        }

        public void setRoles(String roles) {
            this.roles = roles;
        }

        /**
         * Returns the user-level token, which is independent of LoginInfo.getToken.
         */
        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * currentPageForApp and currentPage are stored separately. Neither getter falls back to
         * the other when its own value is 0.
         */
        public int getCurrentPageForApp() {
            return currentPageForApp;
        }

        public void setCurrentPageForApp(int currentPageForApp) {
            this.currentPageForApp = currentPageForApp;
        }

        public int getCurrentPage() {
            return currentPage;
        }

        public void setCurrentPage(int currentPage) {
            this.currentPage = currentPage;
        }

        public int getCurrentResultForApp() {
            return currentResultForApp;
        }

        public void setCurrentResultForApp(int currentResultForApp) {
            this.currentResultForApp = currentResultForApp;
        }

        public int getShowCount() {
            return showCount;
        }

        public void setShowCount(int showCount) {
            this.showCount = showCount;
        }

        public int getCreatedtime() {
            return createdtime;
        }

        public void setCreatedtime(int createdtime) {
            this.createdtime = createdtime;
        }

        public String getTags() {
            return tags;
        }

        public void setTags(String tags) {
            this.tags = tags;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        /**
         * Returns the stored total as given, with no check against totalPage or showCount.
         */
        public int getTotalResult() {
            return totalResult;
        }

        public void setTotalResult(int totalResult) {
            this.totalResult = totalResult;
        }
    }
}
