package com.talrorel.backend;

import static com.talrorel.backend.Store.as;
import static com.talrorel.backend.Store.bus;
import static com.talrorel.backend.Store.eq;
import static com.talrorel.backend.Store.num;
import static com.talrorel.backend.Store.row;

import com.talrorel.api.common.request.CheckinRequest;
import com.talrorel.api.common.request.ClassPeriodListRequest;
import com.talrorel.api.common.request.ConditionSbjctListRequest;
import com.talrorel.api.common.request.GetClassTimerRequest;
import com.talrorel.api.common.request.TalrorelRequest;
import com.talrorel.api.common.response.ClassPeriod;
import com.talrorel.api.common.response.ClassPeriodListResponse;
import com.talrorel.api.common.response.ClassTimer;
import com.talrorel.api.stdnt.interfaces.IConditionSbjct;
import com.talrorel.api.stdnt.interfaces.IContractsAddable;
import com.talrorel.api.stdnt.interfaces.IFavoriteTypicalFaq;
import com.talrorel.api.stdnt.interfaces.IModifyStdntNicknmInClass;
import com.talrorel.api.stdnt.interfaces.IStdntClass;
import com.talrorel.api.stdnt.interfaces.IStdntClassPeriod;
import com.talrorel.api.stdnt.interfaces.IStdntClassSetting;
import com.talrorel.api.stdnt.interfaces.IStdntClassTimer;
import com.talrorel.api.stdnt.interfaces.IStudent;
import com.talrorel.api.stdnt.interfaces.IToAsk;
import com.talrorel.api.stdnt.interfaces.ITypicalFaqListFavorited;
import com.talrorel.api.stdnt.request.CancelFavoriteTypicalFaqRequest;
import com.talrorel.api.stdnt.request.ContractsAddableTchrListRequest;
import com.talrorel.api.stdnt.request.EditStudentRequest;
import com.talrorel.api.stdnt.request.FavoriteTypicalFaqRequest;
import com.talrorel.api.stdnt.request.ModifyStdntNicknmInClassRequest;
import com.talrorel.api.stdnt.request.StdntClassDetailRequest;
import com.talrorel.api.stdnt.request.StdntClassSettingDetailRequest;
import com.talrorel.api.stdnt.request.StdntQuitClassRequest;
import com.talrorel.api.stdnt.request.ToAskRequest;
import com.talrorel.api.stdnt.request.TypicalFaqListFavoritedRequest;
import com.talrorel.api.stdnt.response.ConditionSbjctListResponse;
import com.talrorel.api.stdnt.response.ContractsAddableTchrList;
import com.talrorel.api.stdnt.response.ContractsAddableTchrListResponse;
import com.talrorel.api.stdnt.response.StdntClassDetailResponse;
import com.talrorel.api.stdnt.response.StdntClassInfo;
import com.talrorel.api.stdnt.response.StdntClassListResponse;
import com.talrorel.api.stdnt.response.StdntClassSettingDetailResponse;
import com.talrorel.api.stdnt.response.TypicalFaqListFavoritedItem;
import com.talrorel.api.stdnt.response.TypicalFaqListFavoritedResponse;
import com.talrorel.common.enums.ClassType;
import com.talrorel.common.exception.BusException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in: the student service (com.talrorel.api.stdnt interfaces) on the stand-in's state.
 */
public class StdntService implements IConditionSbjct, IContractsAddable, IFavoriteTypicalFaq, IModifyStdntNicknmInClass, IStdntClass,
        IStdntClassPeriod, IStdntClassSetting, IStdntClassTimer, IStudent, IToAsk, ITypicalFaqListFavorited {

    private final Store db;

    public StdntService(Store db) {
        this.db = db;
    }

    @Override
    public ConditionSbjctListResponse list(ConditionSbjctListRequest request) throws BusException {
        ConditionSbjctListResponse resp = new ConditionSbjctListResponse();
        List<String> sbjcts = db.grades.get(String.valueOf(request.getGrade()));
        resp.setSbjcts(sbjcts == null ? new ArrayList<String>() : sbjcts);
        return resp;
    }

    @Override
    public ContractsAddableTchrListResponse tchrList(ContractsAddableTchrListRequest request) throws BusException {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> u : db.where("users", "appSrc", "TEACHER")) {
            if (request.getKeyword() == null || ((String) u.get("nicknm")).contains(request.getKeyword())) {
                found.add(u);
            }
        }
        Collections.reverse(found);
        int start = request.getStart() == null ? 0 : request.getStart();
        int end = request.getPageSize() == null ? found.size() : Math.min(found.size(), start + request.getPageSize());
        ContractsAddableTchrListResponse resp = new ContractsAddableTchrListResponse();
        for (Map<String, Object> u : found.subList(Math.min(start, end), end)) {
            ContractsAddableTchrList t = Store.OM.convertValue(row("initial", u.get("initial"), "avatar", u.get("avatar"),
                    "username", u.get("nicknm"), "teacherClass", u.get("tchrClass"), "teacherSubjects", u.get("tchrSbjct"),
                    "authStatus", u.get("authStatus"), "userID", u.get("id"), "uuid", u.get("uuid")), ContractsAddableTchrList.class);
            if (!resp.getTchrs().containsKey(t.getInitial())) {
                resp.getTchrs().put(t.getInitial(), new ArrayList<ContractsAddableTchrList>());
            }
            resp.getTchrs().get(t.getInitial()).add(t);
        }
        return resp;
    }

    // ---------------------------------------------------------------- favourite typical FAQs

    @Override
    public void run(FavoriteTypicalFaqRequest request) throws BusException {
        for (String id : request.getFaqIds().split(",")) {
            Map<String, Object> faq = db.need("faqs", id.trim());
            if (CommonService.fav(db, faq.get("id"), request) == null) {
                db.insert("faqFavs", row("faqId", faq.get("id"), "userId", request.getSession().getUserId()));
            }
        }
    }

    @Override
    public void cancel(CancelFavoriteTypicalFaqRequest request) throws BusException {
        db.delete("faqFavs", CommonService.fav(db, request.getFaqId(), request));
    }

    @Override
    public TypicalFaqListFavoritedResponse run(TypicalFaqListFavoritedRequest request) {
        TypicalFaqListFavoritedResponse resp = new TypicalFaqListFavoritedResponse();
        List<Map<String, Object>> favs = db.where("faqFavs", "userId", request.getSession().getUserId());
        for (Map<String, Object> f : Store.page(favs, request.getAction(), request.getStartId(), request.getLength())) {
            Map<String, Object> faq = db.find("faqs", f.get("faqId"));
            if (faq != null && (request.getKeyword() == null || ((String) faq.get("qstnCmmnt")).contains(request.getKeyword()))) {
                TypicalFaqListFavoritedItem item = as(faq, "faqId", TypicalFaqListFavoritedItem.class);
                item.setFavoriteId((Integer) f.get("id"));
                item.setFavoriteTm(new Date(num(f.get("insrtTmstmp"))));
                resp.getItems().add(item);
            }
        }
        return resp;
    }

    // ---------------------------------------------------------------- classes

    /** The user's enrollment in the class, if any. */
    static Map<String, Object> enrollment(Store db, Object classId, Object userId) {
        for (Map<String, Object> e : db.where("enrollments", "classId", classId)) {
            if (eq(e.get("userId"), userId)) {
                return e;
            }
        }
        return null;
    }

    @Override
    public void run(ModifyStdntNicknmInClassRequest request) {
        Map<String, Object> e = db.need("enrollments", request.getStudentEnrollId());
        if (!eq(e.get("userId"), request.getSession().getUserId())) {
            throw bus("30001", "记录不存在", "enrollments " + request.getStudentEnrollId());
        }
        e.put("nickNm", request.getNickNm());
    }

    @Override
    public StdntClassListResponse list(TalrorelRequest request) {
        StdntClassListResponse resp = new StdntClassListResponse();
        resp.setClassInfoList(new ArrayList<StdntClassInfo>());
        for (Map<String, Object> e : db.where("enrollments", "userId", request.getSession().getUserId())) {
            Map<String, Object> c = db.find("classes", e.get("classId"));
            StdntClassInfo info = as(c, "classId", StdntClassInfo.class);
            info.setStdntNmbr(db.where("enrollments", "classId", c.get("id")).size());
            info.setCourseGrade(String.valueOf(c.get("grade")));
            info.setCourseSbjct((String) c.get("sbjct"));
            info.setTchrNicknm((String) db.find("users", c.get("tchrId")).get("nicknm"));
            info.setClassStatus(timer(db, c.get("id")).getShow() ? "进行中" : "已结课");
            info.setClassStatusByDt(timer(db, c.get("id")).getShow() ? "IN_PROGRESS" : "ENDED");
            info.setClassCreateTm(new Date(num(c.get("insrtTmstmp"))));
            if (info.getClassType() == null) {
                info.setClassType(ClassType.HISTORY_CLASS); // a class that is no pocket class
            }
            resp.getClassInfoList().add(info);
        }
        return resp;
    }

    @Override
    public StdntClassDetailResponse detail(StdntClassDetailRequest request) {
        Map<String, Object> c = db.need("classes", request.getClassId());
        StdntClassDetailResponse resp = as(c, "classId", StdntClassDetailResponse.class);
        Map<String, Object> e = enrollment(db, c.get("id"), request.getSession().getUserId());
        resp.setTimer(timer(db, c.get("id")));
        resp.setCanChat(e != null);
        resp.setHasPeriods(!db.where("periods", "classId", c.get("id")).isEmpty());
        resp.setIsFirstEnter(e != null && !e.containsKey("entered"));
        resp.setShareInfo(CommonService.share(db, request.getClassId()));
        if (e != null) {
            e.put("entered", true);
        }
        return resp;
    }

    @Override
    public void quit(StdntQuitClassRequest request) throws BusException {
        if (db.delete("enrollments", enrollment(db, request.getClassId(), request.getSession().getUserId())) == 0) {
            throw bus("30001", "不在该班级中", "class " + request.getClassId());
        }
    }

    @Override
    public StdntClassSettingDetailResponse detail(StdntClassSettingDetailRequest request) {
        Map<String, Object> c = db.need("classes", request.getClassId());
        Map<String, Object> t = db.find("users", c.get("tchrId"));
        Map<String, Object> e = enrollment(db, c.get("id"), request.getSession().getUserId());
        StdntClassSettingDetailResponse resp = as(c, "classId", StdntClassSettingDetailResponse.class);
        resp.setMyNicknm(e == null ? null : (String) e.get("nickNm"));
        resp.setTchrAvatar((String) t.get("avatar"));
        resp.setTchrUuid((String) t.get("uuid"));
        resp.setVendorTchrUserId((Integer) t.get("id"));
        resp.setStdntNmbr(db.where("enrollments", "classId", c.get("id")).size());
        return resp;
    }

    // ---------------------------------------------------------------- periods and the timer

    /** The periods of the class, earliest first. */
    static List<Map<String, Object>> periods(Store db, Object classId) {
        List<Map<String, Object>> rows = db.where("periods", "classId", classId);
        Collections.sort(rows, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Long.compare(num(a.get("periodStartTm")), num(b.get("periodStartTm")));
            }
        });
        return rows;
    }

    static String status(Map<String, Object> p) {
        long now = System.currentTimeMillis();
        if (p.containsKey("status")) {
            return (String) p.get("status");
        }
        return now < num(p.get("periodStartTm")) ? "未开始" : now < num(p.get("periodEndTm")) ? "上课中" : "已结束";
    }

    static Map<String, Object> checkin(Store db, Object periodId, Object userId) {
        for (Map<String, Object> c : db.where("checkins", "periodId", periodId)) {
            if (eq(c.get("userId"), userId)) {
                return c;
            }
        }
        return null;
    }

    static ClassPeriodListResponse periodList(Store db, Integer classId, TalrorelRequest request) {
        Map<String, Object> c = db.need("classes", classId);
        ClassPeriodListResponse resp = new ClassPeriodListResponse();
        resp.setClassPeriodList(new ArrayList<ClassPeriod>());
        for (Map<String, Object> p : periods(db, classId)) {
            ClassPeriod cp = as(p, "periodId", ClassPeriod.class);
            String status = status(p);
            boolean checkedIn = checkin(db, p.get("id"), request.getSession().getUserId()) != null;
            cp.setClassNm((String) c.get("classNm"));
            cp.setPeriodStatus(status);
            cp.setIsCurrent("上课中".equals(status));
            cp.setPeriodDate(num(p.get("periodStartTm")));
            cp.setDuration(num(p.get("minutes")));
            cp.setStdntNmbr(db.where("checkins", "periodId", p.get("id")).size());
            cp.setCanCheckin(!checkedIn && ("未开始".equals(status) || "上课中".equals(status)));
            cp.setCanCheckout(checkedIn && "上课中".equals(status));
            cp.setRoomAvail(!"已结束".equals(status) && !"已下课".equals(status));
            resp.getClassPeriodList().add(cp);
        }
        return resp;
    }

    /** The class's current or next period: its countdown in seconds, its comment and status. */
    static ClassTimer timer(Store db, Object classId) {
        ClassTimer timer = new ClassTimer();
        timer.setShow(false);
        for (Map<String, Object> p : periods(db, classId)) {
            String status = status(p);
            if ("未开始".equals(status) || "上课中".equals(status)) {
                timer.setShow(true);
                timer.setPeriodId((Integer) p.get("id"));
                timer.setContent((String) p.get("periodCmmnt"));
                timer.setStatus(status);
                timer.setCountdownSecs(Math.max(0, (num(p.get("periodStartTm")) - System.currentTimeMillis()) / 1000));
                break;
            }
        }
        return timer;
    }

    @Override
    public ClassPeriodListResponse list(ClassPeriodListRequest request) throws BusException {
        return periodList(db, request.getClassId(), request);
    }

    @Override
    public void checkin(CheckinRequest request) throws BusException {
        Map<String, Object> p = db.need("periods", request.getPeriodId());
        if ("已结束".equals(status(p)) || "已下课".equals(status(p))) {
            throw bus("30005", "课节已结束", "period " + request.getPeriodId());
        }
        if (checkin(db, p.get("id"), request.getSession().getUserId()) == null) {
            db.insert("checkins", row("periodId", p.get("id"), "userId", request.getSession().getUserId()));
        }
    }

    @Override
    public ClassTimer get(GetClassTimerRequest request) {
        db.need("classes", request.getClassId());
        return timer(db, request.getClassId());
    }

    // ---------------------------------------------------------------- the student and questions

    @Override
    public void edit(EditStudentRequest request) throws BusException {
        Store.update(db.me(request), request);
    }

    @Override
    public Integer run(ToAskRequest request) throws BusException {
        db.need("classes", request.getClassId());
        return db.insert("questions", row("classId", request.getClassId(), "userId", request.getSession().getUserId(),
                "quizPctr", request.getQuizPctr(), "cmmnt", request.getCmmnt(), "quizJson", request.getQuizJson(), "status", "未解决"));
    }
}
