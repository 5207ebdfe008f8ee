package com.talrorel.backend;

import static com.talrorel.backend.Store.as;
import static com.talrorel.backend.Store.bus;
import static com.talrorel.backend.Store.eq;
import static com.talrorel.backend.Store.row;

import com.talrorel.api.common.interfaces.IAccount;
import com.talrorel.api.common.interfaces.IAccountPassword;
import com.talrorel.api.common.interfaces.IAidToolFav;
import com.talrorel.api.common.interfaces.IAidToolShare;
import com.talrorel.api.common.interfaces.IAppStartupInfo;
import com.talrorel.api.common.interfaces.IClass;
import com.talrorel.api.common.interfaces.IClassNotice;
import com.talrorel.api.common.interfaces.IDevice;
import com.talrorel.api.common.interfaces.IHandshake;
import com.talrorel.api.common.interfaces.IQuestion;
import com.talrorel.api.common.interfaces.ISchool;
import com.talrorel.api.common.interfaces.ISendSmsClient;
import com.talrorel.api.common.interfaces.IThirdPartyAccount;
import com.talrorel.api.common.interfaces.ITypicalFaq;
import com.talrorel.api.common.interfaces.IUpgradeInfo;
import com.talrorel.api.common.interfaces.IUser;
import com.talrorel.api.common.interfaces.IWaterMarkImage;
import com.talrorel.api.common.request.AccountIsRegisterRequest;
import com.talrorel.api.common.request.AidToolFavRequest;
import com.talrorel.api.common.request.AidToolShareRequest;
import com.talrorel.api.common.request.BindMobileRequest;
import com.talrorel.api.common.request.CaptureDeviceRequest;
import com.talrorel.api.common.request.ClassMemberListRequest;
import com.talrorel.api.common.request.ClassNoticeRequest;
import com.talrorel.api.common.request.ClassStdntJoinRequest;
import com.talrorel.api.common.request.GetAdInfoRequest;
import com.talrorel.api.common.request.HandshakeRequest;
import com.talrorel.api.common.request.LinkAcctRequest;
import com.talrorel.api.common.request.LoginRequest;
import com.talrorel.api.common.request.QueryUserRequest;
import com.talrorel.api.common.request.QuestionDetailRequest;
import com.talrorel.api.common.request.QuestionListRequest;
import com.talrorel.api.common.request.RegisterRequest;
import com.talrorel.api.common.request.ResetPwdRequest;
import com.talrorel.api.common.request.SendSmsRequest;
import com.talrorel.api.common.request.ShareClassRequest;
import com.talrorel.api.common.request.SimpleSchoolListRequest;
import com.talrorel.api.common.request.TalrorelRequest;
import com.talrorel.api.common.request.ThirdPartyAccountRequest;
import com.talrorel.api.common.request.ThirdPartyLoginRequest;
import com.talrorel.api.common.request.ThirdPartyRegisterRequest;
import com.talrorel.api.common.request.TypicalFaqDetailRequest;
import com.talrorel.api.common.request.TypicalFaqListSharedRequest;
import com.talrorel.api.common.request.UpgradeInfoRequest;
import com.talrorel.api.common.request.WaterMarkRequest;
import com.talrorel.api.common.response.AidToolShareInfo;
import com.talrorel.api.common.response.AidToolShareListResponse;
import com.talrorel.api.common.response.ClassMemberListResponse;
import com.talrorel.api.common.response.ClassNoticeInfo;
import com.talrorel.api.common.response.ClassNoticeListResponse;
import com.talrorel.api.common.response.GetAdInfoResponse;
import com.talrorel.api.common.response.HandshakeResponse;
import com.talrorel.api.common.response.QuestionDetailResponse;
import com.talrorel.api.common.response.QuestionListItem;
import com.talrorel.api.common.response.QuestionListResponse;
import com.talrorel.api.common.response.Session;
import com.talrorel.api.common.response.ShareClassResponse;
import com.talrorel.api.common.response.SimpleSchoolListResponse;
import com.talrorel.api.common.response.Student;
import com.talrorel.api.common.response.TypicalFaqDetailResponse;
import com.talrorel.api.common.response.TypicalFaqListSharedItem;
import com.talrorel.api.common.response.TypicalFaqListSharedResponse;
import com.talrorel.api.common.response.UpgradeInfoResponse;
import com.talrorel.api.common.response.User;
import com.talrorel.api.common.response.WaterMarkResponse;
import com.talrorel.api.stdnt.response.AidToolFavInfo;
import com.talrorel.api.stdnt.response.AidToolFavListResponse;
import com.talrorel.common.enums.AppSrc;
import com.talrorel.common.enums.Gender;
import com.talrorel.common.enums.TalrorelRole;
import com.talrorel.common.exception.BusException;
import com.talrorel.sdk.utils.SecurityUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Backend stand-in: the common service (com.talrorel.api.common interfaces) on the stand-in's state.
 */
public class CommonService implements IHandshake, IAccount, IAccountPassword, ISendSmsClient, IThirdPartyAccount, IUser, ISchool,
        IClass, IClassNotice, IQuestion, ITypicalFaq, IAidToolFav, IAidToolShare, IAppStartupInfo, IUpgradeInfo,
        IWaterMarkImage, IDevice {

    private final Store db;
    private final Random random = new Random();

    public CommonService(Store db) {
        this.db = db;
    }

    // ---------------------------------------------------------------- handshake and accounts

    @Override
    public HandshakeResponse hello(HandshakeRequest request) throws BusException {
        HandshakeResponse resp = new HandshakeResponse();
        resp.setServerGreeting(db.greet());
        resp.setServerSign(SecurityUtil.md5Hex(request.getGreeting() + resp.getServerGreeting()));
        return resp;
    }

    @Override
    public boolean isRegister(AccountIsRegisterRequest request) {
        throw bus("10002", "未提供该服务", "isRegister");
    }

    @Override
    public Session register(RegisterRequest request) throws BusException {
        String[] keys = db.unwrap(request.getHandshakeCode(), request.getPassword());
        if (db.find("users", "mobile", request.getMobile()) != null) {
            throw bus("20002", "该手机号已注册", request.getMobile());
        }
        db.useSmsCode(request.getMobile(), request.getValidateCode());
        Map<String, Object> user = newUser(request.getMobile(), request.getAppSrc());
        user.put("pwdMd5", keys[1]);
        return Boolean.TRUE.equals(request.getLogin()) ? db.open(user, request.getAppSrc(), keys[0]) : null;
    }

    private Map<String, Object> newUser(String mobile, AppSrc appSrc) {
        Map<String, Object> user = row("mobile", mobile, "appSrc", appSrc == null ? null : appSrc.name(), "nicknm", mobile,
                "uuid", SecurityUtil.genSessionKey());
        db.insert("users", user);
        return user;
    }

    @Override
    public Session login(LoginRequest request) throws BusException {
        String[] keys = db.unwrap(request.getHandshakeCode(), request.getPassword());
        Map<String, Object> user = db.user(request.getMobile());
        if (!String.valueOf(keys[1]).equalsIgnoreCase((String) user.get("pwdMd5"))) {
            throw bus("20004", "密码错误", request.getMobile());
        }
        return db.open(user, request.getAppSrc(), keys[0]);
    }

    @Override
    public void logout(TalrorelRequest request) throws BusException {
        db.close(request.getSession().getToken());
    }

    @Override
    public void reset(ResetPwdRequest request) throws BusException {
        String[] keys = db.unwrap(request.getHandshakeCode(), request.getPassword());
        Map<String, Object> user = db.user(request.getMobile());
        db.useSmsCode(request.getMobile(), request.getValidateCode());
        user.put("pwdMd5", keys[1]);
    }

    // ---------------------------------------------------------------- SMS: kept here, nothing is sent

    private Integer sendCode(SendSmsRequest request) {
        String code = String.format("%04d", random.nextInt(10000));
        db.insert("sms", row("mobile", request.getMobile(), "code", code, "opType", request.getOpType()));
        return 1;
    }

    @Override
    public Map<String, Object> getSendCode(SendSmsRequest request) throws BusException {
        throw bus("10002", "未提供该服务", "getSendCode");
    }

    @Override
    public Integer sendShareSMS(SendSmsRequest request) throws BusException {
        int n = 0;
        for (String mobile : request.getMobile().split(",")) {
            db.insert("sms", row("mobile", mobile.trim(), "opType", request.getOpType()));
            n++;
        }
        return n;
    }

    @Override
    public Integer sendTextSMS(SendSmsRequest request) throws BusException {
        return sendCode(request);
    }

    @Override
    public Integer sendVoiceSMS(SendSmsRequest request) throws BusException {
        return sendCode(request);
    }

    // ---------------------------------------------------------------- third-party accounts

    private Map<String, Object> oauth(ThirdPartyAccountRequest request) {
        for (Map<String, Object> o : db.where("oauth", "openID", request.getOpenID())) {
            if (eq(o.get("oauthType"), request.getOauthType())) {
                return o;
            }
        }
        return null;
    }

    @Override
    public void bindMobile(BindMobileRequest request) throws BusException {
        throw bus("10002", "未提供该服务", "bindMobile");
    }

    @Override
    public void linkacct(LinkAcctRequest request) throws BusException {
        throw bus("10002", "未提供该服务", "linkacct");
    }

    @Override
    public Session _3rdpLogin(ThirdPartyLoginRequest request) throws BusException {
        String[] keys = db.unwrap(request.getHandshakeCode(), request.getAccessToken());
        Map<String, Object> o = oauth(request);
        if (o == null) {
            throw bus("20007", "第三方账号未注册", request.getOauthType() + " " + request.getOpenID());
        }
        return db.open(db.find("users", o.get("userId")), request.getAppSrc(), keys[0]);
    }

    @Override
    public Session _3rdpRegister(ThirdPartyRegisterRequest request) throws BusException {
        String[] keys = db.unwrap(request.getHandshakeCode(), request.getAccessToken());
        if (oauth(request) != null) {
            throw bus("20002", "该第三方账号已注册", request.getOpenID());
        }
        db.useSmsCode(request.getMobile(), request.getValidateCode());
        Map<String, Object> user = db.find("users", "mobile", request.getMobile());
        if (user == null) {
            user = newUser(request.getMobile(), request.getAppSrc());
        }
        db.insert("oauth", row("oauthType", request.getOauthType().name(), "openID", request.getOpenID(), "userId", user.get("id")));
        return request.isLogin() ? db.open(user, request.getAppSrc(), keys[0]) : null;
    }

    // ---------------------------------------------------------------- users and schools

    @Override
    public User query(QueryUserRequest request) throws BusException {
        Map<String, Object> user = request.getRole() == TalrorelRole.SELF || request.getMobile() == null || request.getMobile().isEmpty()
                ? db.me(request) : db.user(request.getMobile());
        Map<String, Object> area = db.find("areas", user.get("ggrphyCd"));
        Map<String, Object> m = new HashMap<>(user);
        m.put("ggrphyNm", area == null ? null : area.get("ggrphyNm"));
        Object gndr = user.get("gndr");
        m.put("userBasic", row("nicknm", user.get("nicknm"), "avatar", user.get("avatar"), "gndr", gndr == null ? null : Gender.valueOf(gndr.toString()).getCode(),
                "birthday", user.get("birthday"), "indvdlSgntr", user.get("indvdlSgntr"), "mobileNmbr", user.get("mobile")));
        return as(m, "id", Student.class);
    }

    @Override
    public List<SimpleSchoolListResponse> list(SimpleSchoolListRequest request) throws BusException {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> s : db.where("schools", "ggrphyCd", request.getGgrphyCd())) {
            if (request.getKeyword() == null || ((String) s.get("schoolNm")).contains(request.getKeyword())) {
                found.add(s);
            }
        }
        Collections.reverse(found);
        List<SimpleSchoolListResponse> ret = new ArrayList<>();
        for (Map<String, Object> s : found) {
            if (ret.size() < request.getLength() && (request.getAction() != 2 || Store.num(s.get("id")) > request.getStartId())) {
                ret.add(as(s, "id", SimpleSchoolListResponse.class));
            }
        }
        return ret;
    }

    // ---------------------------------------------------------------- classes and notices

    @Override
    public void stdntJoin(ClassStdntJoinRequest request) throws BusException {
        Map<String, Object> c = db.need("classes", request.getClassId());
        Map<String, Object> me = db.me(request);
        if (StdntService.enrollment(db, c.get("id"), me.get("id")) != null) {
            throw bus("30002", "已在班级中", null);
        }
        if (c.get("stdntNmbrLmttn") != null && db.where("enrollments", "classId", c.get("id")).size() >= Store.num(c.get("stdntNmbrLmttn"))) {
            throw bus("30003", "班级人数已满", null);
        }
        db.insert("enrollments", row("classId", c.get("id"), "userId", me.get("id"), "nickNm", me.get("nicknm")));
    }

    @Override
    public ClassMemberListResponse memberList(ClassMemberListRequest request) throws BusException {
        throw bus("10002", "未提供该服务", "memberList");
    }

    @Override
    public ShareClassResponse share(ShareClassRequest request) throws BusException {
        return share(db, request.getClassId());
    }

    static ShareClassResponse share(Store db, Integer classId) {
        Map<String, Object> c = db.need("classes", classId);
        ShareClassResponse resp = as(c, "classId", ShareClassResponse.class);
        resp.setTitle((String) c.get("classNm"));
        resp.setThumbnailUrl((String) c.get("coursePictr"));
        resp.setShareUrl(db.config.get("shareUrl") + String.valueOf(classId));
        return resp;
    }

    @Override
    public ClassNoticeListResponse getClassNoticeList(ClassNoticeRequest request) throws BusException {
        ClassNoticeListResponse resp = new ClassNoticeListResponse();
        resp.setItems(new ArrayList<ClassNoticeInfo>());
        for (Map<String, Object> n : db.where("notices", "classId", request.getClassId())) {
            resp.getItems().add(notice(n));
        }
        return resp;
    }

    private ClassNoticeInfo notice(Map<String, Object> n) {
        ClassNoticeInfo info = as(n, "id", ClassNoticeInfo.class);
        info.setNicknm((String) db.find("users", n.get("senderId")).get("nicknm"));
        return info;
    }

    @Override
    public ClassNoticeInfo addClassNotice(ClassNoticeRequest request) throws BusException {
        db.need("classes", request.getClassId());
        Map<String, Object> n = row("classId", request.getClassId(), "senderId", request.getSession().getUserId(),
                "title", request.getTitle(), "cntnt", request.getCntnt());
        db.insert("notices", n);
        return notice(n);
    }

    @Override
    public Integer deleteClassNotice(ClassNoticeRequest request) throws BusException {
        throw bus("10002", "未提供该服务", "deleteClassNotice");
    }

    // ---------------------------------------------------------------- questions and shared typical FAQs

    @Override
    public QuestionListResponse list(QuestionListRequest request) throws BusException {
        QuestionListResponse resp = new QuestionListResponse();
        List<Map<String, Object>> rows = db.where("questions", "classId", request.getClassId());
        for (Map<String, Object> q : Store.page(rows, request.getAction(), request.getStartId(), request.getLength())) {
            QuestionListItem item = as(q, "id", QuestionListItem.class);
            item.setStdntNicknm((String) db.find("users", q.get("userId")).get("nicknm"));
            item.setQuizTime(new Date(Store.num(q.get("insrtTmstmp"))));
            resp.getItems().add(item);
        }
        return resp;
    }

    @Override
    public QuestionDetailResponse detail(QuestionDetailRequest request) throws BusException {
        Map<String, Object> q = db.need("questions", request.getQuizId());
        QuestionDetailResponse resp = as(q, "quizId", QuestionDetailResponse.class);
        resp.setQstnCmmnt((String) q.get("cmmnt"));
        return resp;
    }

    @Override
    public TypicalFaqListSharedResponse listShared(TypicalFaqListSharedRequest request) {
        List<TypicalFaqListSharedItem> items = new ArrayList<>();
        for (Map<String, Object> s : db.where("faqShares", "classId", request.getClassId())) {
            Map<String, Object> f = db.find("faqs", s.get("faqId"));
            if (request.getKeyword() == null || ((String) f.get("qstnCmmnt")).contains(request.getKeyword())) {
                TypicalFaqListSharedItem item = as(f, "faqId", TypicalFaqListSharedItem.class);
                item.setFaqShareId((Integer) s.get("id"));
                item.setClassId((Integer) s.get("classId"));
                item.setShareTm(new Date(Store.num(s.get("insrtTmstmp"))));
                item.setMvTopTm(new Date(Store.num(s.containsKey("mvTopTm") ? s.get("mvTopTm") : s.get("insrtTmstmp"))));
                item.setFavNum(db.where("faqFavs", "faqId", f.get("id")).size());
                item.setIsFavByCurrLoginStdnt(fav(db, f.get("id"), request) != null);
                if (request.getAction() != 2 || item.getMvTopTm().getTime() < request.getStartMvtopTm()) {
                    items.add(item);
                }
            }
        }
        Collections.sort(items, new Comparator<TypicalFaqListSharedItem>() {
            @Override
            public int compare(TypicalFaqListSharedItem a, TypicalFaqListSharedItem b) {
                return b.getMvTopTm().compareTo(a.getMvTopTm());
            }
        });
        TypicalFaqListSharedResponse resp = new TypicalFaqListSharedResponse();
        resp.getItems().addAll(request.getAction() == 0 || items.size() <= request.getLength() ? items : items.subList(0, request.getLength()));
        return resp;
    }

    /** The request's user's favourite of the FAQ, if any. */
    static Map<String, Object> fav(Store db, Object faqId, TalrorelRequest request) {
        for (Map<String, Object> f : db.where("faqFavs", "faqId", faqId)) {
            if (eq(f.get("userId"), request.getSession().getUserId())) {
                return f;
            }
        }
        return null;
    }

    @Override
    public TypicalFaqDetailResponse detail(TypicalFaqDetailRequest request) {
        return as(db.need("faqs", request.getFaqId()), "id", TypicalFaqDetailResponse.class);
    }

    // ---------------------------------------------------------------- aid tools, favourites, shares

    @Override
    public AidToolFavListResponse getAidToolFavList(AidToolFavRequest request) throws BusException {
        AidToolFavListResponse resp = new AidToolFavListResponse();
        resp.setItems(new ArrayList<AidToolFavInfo>());
        for (Map<String, Object> f : db.where("aidFavs", "userId", request.getSession().getUserId())) {
            Map<String, Object> t = db.find("aidTools", f.get("toolId"));
            if (t != null && (request.getToolNm() == null || ((String) t.get("toolNm")).contains(request.getToolNm()))) {
                AidToolFavInfo info = as(t, "toolId", AidToolFavInfo.class);
                info.setId((Integer) f.get("id"));
                info.setNickName((String) db.find("users", t.get("ownerId")).get("nicknm"));
                info.setFavNum(db.where("aidFavs", "toolId", t.get("id")).size());
                info.setInsrtTmstmp(new Date(Store.num(f.get("insrtTmstmp"))));
                resp.getItems().add(info);
            }
        }
        return resp;
    }

    private Map<String, Object> aidFav(Object toolId, Object userId) {
        for (Map<String, Object> f : db.where("aidFavs", "toolId", toolId)) {
            if (eq(f.get("userId"), userId)) {
                return f;
            }
        }
        return null;
    }

    @Override
    public Integer addAidToolFav(AidToolFavRequest request) throws BusException {
        int n = 0;
        for (String id : (request.getIds() != null ? request.getIds() : String.valueOf(request.getId())).split(",")) {
            if (db.find("aidTools", id.trim()) != null && aidFav(id.trim(), request.getSession().getUserId()) == null) {
                db.insert("aidFavs", row("toolId", Integer.valueOf(id.trim()), "userId", request.getSession().getUserId()));
                n++;
            }
        }
        return n;
    }

    @Override
    public Integer deleteAidFavTool(AidToolFavRequest request) throws BusException {
        Map<String, Object> f = db.find("aidFavs", request.getId());
        return f != null && eq(f.get("userId"), request.getSession().getUserId()) ? db.delete("aidFavs", f) : 0;
    }

    @Override
    public AidToolShareListResponse getAidToolShareList(AidToolShareRequest request) throws BusException {
        AidToolShareListResponse resp = new AidToolShareListResponse();
        resp.setItems(new ArrayList<AidToolShareInfo>());
        for (Map<String, Object> s : db.where("aidShares", "classId", request.getClassId())) {
            Map<String, Object> t = db.find("aidTools", s.get("toolId"));
            if (t != null && (request.getToolNm() == null || ((String) t.get("toolNm")).contains(request.getToolNm()))) {
                AidToolShareInfo info = as(t, "toolId", AidToolShareInfo.class);
                Map<String, Object> f = aidFav(t.get("id"), request.getSession().getUserId());
                info.setId((Integer) s.get("id"));
                info.setFavId(f == null ? null : (Integer) f.get("id"));
                info.setIsFavByCurrLoginStdnt(f != null);
                info.setNickName((String) db.find("users", s.get("userId")).get("nicknm"));
                info.setFavNum(db.where("aidFavs", "toolId", t.get("id")).size());
                info.setInsrtTmstmp(new Date(Store.num(s.get("insrtTmstmp"))));
                resp.getItems().add(info);
            }
        }
        return resp;
    }

    @Override
    public Integer insertAidToolShare(AidToolShareRequest request) throws BusException {
        int n = 0;
        for (String toolId : (request.getToolIds() != null ? request.getToolIds() : String.valueOf(request.getId())).split(",")) {
            db.need("aidTools", toolId.trim());
            for (String classId : (request.getClassIds() != null ? request.getClassIds() : String.valueOf(request.getClassId())).split(",")) {
                db.need("classes", classId.trim());
                db.insert("aidShares", row("toolId", Integer.valueOf(toolId.trim()), "classId", Integer.valueOf(classId.trim()),
                        "userId", request.getSession().getUserId()));
                n++;
            }
        }
        return n;
    }

    @Override
    public Integer deleteAidToolShare(AidToolShareRequest request) throws BusException {
        throw bus("10002", "未提供该服务", "deleteAidToolShare");
    }

    @Override
    public Integer topAidToolShare(AidToolShareRequest request) throws BusException {
        throw bus("10002", "未提供该服务", "topAidToolShare");
    }

    // ---------------------------------------------------------------- start-up, upgrade, watermark, devices

    @Override
    public GetAdInfoResponse getAdInfo(GetAdInfoRequest request) {
        Map<String, Object> ad = db.find("ads", "appSrc", request.getAppSrc());
        return ad == null ? null : as(ad, "id", GetAdInfoResponse.class);
    }

    @Override
    public UpgradeInfoResponse upgradeInfo(UpgradeInfoRequest request) {
        for (Map<String, Object> u : db.where("upgrades", "appSrc", request.getAppSrc())) {
            if (eq(u.get("pltfrm"), request.getPltfrm()) && eq(u.get("device"), request.getDevice())) {
                UpgradeInfoResponse resp = as(u, "id", UpgradeInfoResponse.class);
                resp.setIsUpgrade(versionCode(resp.getVer()) > versionCode(request.getVer()));
                return resp;
            }
        }
        UpgradeInfoResponse resp = new UpgradeInfoResponse();
        resp.setIsUpgrade(false);
        return resp;
    }

    /** The version code: the number after the first "_" ("2.1.1_43" and "1_43_..." give 43). */
    private static long versionCode(String ver) {
        String[] parts = String.valueOf(ver).split("_");
        return parts.length > 1 && parts[1].matches("\\d+") ? Long.parseLong(parts[1]) : 0;
    }

    @Override
    public WaterMarkResponse getWater(WaterMarkRequest request) throws BusException {
        Map<String, Object> me = db.me(request);
        WaterMarkResponse resp = new WaterMarkResponse();
        resp.setWatermarkParams((String) (me.containsKey("watermarkParams") ? me.get("watermarkParams") : db.config.get("watermarkParams")));
        return resp;
    }

    @Override
    public void capture(CaptureDeviceRequest request) {
        Map<String, Object> device = new HashMap<>();
        Store.update(device, request);
        db.insert("devices", device);
    }
}
