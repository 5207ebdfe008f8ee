package com.talrorel.backend;

import static com.talrorel.backend.Store.as;
import static com.talrorel.backend.Store.bus;
import static com.talrorel.backend.Store.eq;
import static com.talrorel.backend.Store.num;
import static com.talrorel.backend.Store.row;

import com.talrorel.api.common.request.CheckinRequest;
import com.talrorel.api.common.request.ClassPeriodListRequest;
import com.talrorel.api.common.request.TalrorelRequest;
import com.talrorel.api.common.response.ClassPeriodListResponse;
import com.talrorel.api.tchr.interfaces.IActiveStudy;
import com.talrorel.api.tchr.interfaces.IAddToTypicalFaq;
import com.talrorel.api.tchr.interfaces.ICancelTypicalFaqShared;
import com.talrorel.api.tchr.interfaces.IModifyClassPeriodTime;
import com.talrorel.api.tchr.interfaces.IMoveTypicalFaqTop;
import com.talrorel.api.tchr.interfaces.ITchrClass;
import com.talrorel.api.tchr.interfaces.ITchrClassPeriod;
import com.talrorel.api.tchr.interfaces.ITchrPocketClass;
import com.talrorel.api.tchr.interfaces.IToAnswer;
import com.talrorel.api.tchr.interfaces.ITypicalFaqOwnList;
import com.talrorel.api.tchr.request.ActiveStudyQueryRequest;
import com.talrorel.api.tchr.request.ActiveStudyRequest;
import com.talrorel.api.tchr.request.AddToTypicalFaqRequest;
import com.talrorel.api.tchr.request.CancelTypicalFaqSharedRequest;
import com.talrorel.api.tchr.request.CheckoutRequest;
import com.talrorel.api.tchr.request.EditPocketClassRequest;
import com.talrorel.api.tchr.request.ModifyClassPeriodTimeRequest;
import com.talrorel.api.tchr.request.MoveTypicalFaqTopRequest;
import com.talrorel.api.tchr.request.PocketClassRequest;
import com.talrorel.api.tchr.request.TchrClassDetailRequest;
import com.talrorel.api.tchr.request.ToAnswerRequest;
import com.talrorel.api.tchr.request.TypicalFaqOwnListRequest;
import com.talrorel.api.tchr.response.ActiveStudyResponse;
import com.talrorel.api.tchr.response.TchrClassDetailResponse;
import com.talrorel.api.tchr.response.TchrClassInfo;
import com.talrorel.api.tchr.response.TchrClassListResponse;
import com.talrorel.api.tchr.response.TchrPocketClassResponse;
import com.talrorel.api.tchr.response.TypicalFaqOwnListItem;
import com.talrorel.api.tchr.response.TypicalFaqOwnListResponse;
import com.talrorel.common.enums.ClassType;
import com.talrorel.common.exception.BusException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in: the teacher service (com.talrorel.api.tchr interfaces) on the stand-in's state.
 */
public class TchrService implements IActiveStudy, IAddToTypicalFaq, ICancelTypicalFaqShared, IModifyClassPeriodTime,
        IMoveTypicalFaqTop, ITchrClass, ITchrClassPeriod, ITchrPocketClass, IToAnswer, ITypicalFaqOwnList {

    private final Store db;

    public TchrService(Store db) {
        this.db = db;
    }

    // ---------------------------------------------------------------- activation

    @Override
    public Integer doEnroll(ActiveStudyRequest req) throws BusException {
        Map<String, Object> a = new HashMap<>();
        Store.update(a, req);
        a.put("uuid", req.getUuid() != null ? req.getUuid() : req.getSession().getUuid());
        return db.insert("activations", a);
    }

    @Override
    public ActiveStudyResponse getInfo(ActiveStudyQueryRequest req) throws BusException {
        return activation("uuid", req.getUuid() != null ? req.getUuid() : req.getSession().getUuid());
    }

    @Override
    public ActiveStudyResponse getInfoByMobile(ActiveStudyQueryRequest req) throws BusException {
        throw bus("10002", "未提供该服务", "getInfoByMobile");
    }

    private ActiveStudyResponse activation(String key, Object value) {
        List<Map<String, Object>> found = db.where("activations", key, value);
        if (found.isEmpty()) {
            throw bus("30001", "没有激活信息", key + " " + value);
        }
        return as(found.get(0), "id", ActiveStudyResponse.class);
    }

    // ---------------------------------------------------------------- typical FAQs and answers

    /** The FAQ the teacher owns. */
    private Map<String, Object> ownFaq(Integer faqId, TalrorelRequest request) {
        Map<String, Object> faq = db.need("faqs", faqId);
        if (!eq(faq.get("ownerId"), request.getSession().getUserId())) {
            throw bus("30001", "记录不存在", "faqs " + faqId);
        }
        return faq;
    }

    @Override
    public void run(AddToTypicalFaqRequest request) {
        Map<String, Object> faq = new HashMap<>(db.need("faqs", request.getFaqId()));
        faq.put("ownerId", request.getSession().getUserId());
        db.insert("faqs", faq);
    }

    @Override
    public void run(CancelTypicalFaqSharedRequest request) throws BusException {
        Map<String, Object> share = db.need("faqShares", request.getFaqShareId());
        ownFaq((Integer) share.get("faqId"), request);
        db.delete("faqShares", share);
    }

    @Override
    public void run(MoveTypicalFaqTopRequest request) throws BusException {
        Map<String, Object> share = db.need("faqShares", request.getFaqShareId());
        ownFaq((Integer) share.get("faqId"), request);
        share.put("mvTopTm", System.currentTimeMillis());
    }

    @Override
    public TypicalFaqOwnListResponse run(TypicalFaqOwnListRequest request) {
        TypicalFaqOwnListResponse resp = new TypicalFaqOwnListResponse();
        List<Map<String, Object>> faqs = db.where("faqs", "ownerId", request.getSession().getUserId());
        for (Map<String, Object> f : Store.page(faqs, request.getAction(), request.getStartId(), request.getLength())) {
            if (request.getKeyword() == null || ((String) f.get("qstnCmmnt")).contains(request.getKeyword())) {
                TypicalFaqOwnListItem item = as(f, "faqId", TypicalFaqOwnListItem.class);
                item.setCreateTm(new Date(num(f.get("insrtTmstmp"))));
                resp.getItems().add(item);
            }
        }
        return resp;
    }

    /** Answering resolves the question and makes the question and answer a typical FAQ of the teacher. */
    @Override
    public void run(ToAnswerRequest request) throws BusException {
        Map<String, Object> q = db.need("questions", request.getQuizId());
        if (!"未解决".equals(q.get("status"))) {
            throw bus("30006", "该问题已处理", "question " + request.getQuizId());
        }
        q.put("status", "已解决");
        q.put("tchrId", request.getSession().getUserId());
        q.put("ansCmmnt", request.getAnsCmmnt());
        q.put("ansJson", request.getAnsJson());
        q.put("faqId", db.insert("faqs", row("ownerId", request.getSession().getUserId(), "qstnCmmnt", q.get("cmmnt"),
                "qstnPctr", q.get("quizPctr"), "quizJson", q.get("quizJson"), "ansCmmnt", request.getAnsCmmnt(), "ansJson", request.getAnsJson())));
    }

    // ---------------------------------------------------------------- classes and periods

    private TchrClassInfo info(Map<String, Object> c) {
        TchrClassInfo info = as(c, "classId", TchrClassInfo.class);
        int unresolved = 0;
        for (Map<String, Object> q : db.where("questions", "classId", c.get("id"))) {
            unresolved += "未解决".equals(q.get("status")) ? 1 : 0;
        }
        info.setUnRslvdQz(unresolved);
        info.setClassStatusByDt(StdntService.timer(db, c.get("id")).getShow() ? "进行中" : "已结课");
        return info;
    }

    @Override
    public TchrClassListResponse list(TalrorelRequest req) {
        TchrClassListResponse resp = new TchrClassListResponse();
        resp.setClassList(new ArrayList<TchrClassInfo>());
        for (Map<String, Object> c : db.where("classes", "tchrId", req.getSession().getUserId())) {
            resp.getClassList().add(info(c));
        }
        return resp;
    }

    /** The ten classes with the most students. */
    @Override
    public TchrClassListResponse hotlist(TalrorelRequest req) {
        List<Map<String, Object>> classes = db.where("classes", null, null);
        Collections.sort(classes, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return db.where("enrollments", "classId", b.get("id")).size() - db.where("enrollments", "classId", a.get("id")).size();
            }
        });
        TchrClassListResponse resp = new TchrClassListResponse();
        resp.setClassList(new ArrayList<TchrClassInfo>());
        for (Map<String, Object> c : classes.subList(0, Math.min(10, classes.size()))) {
            resp.getClassList().add(info(c));
        }
        return resp;
    }

    @Override
    public TchrClassDetailResponse detail(TchrClassDetailRequest detailRequest) {
        Map<String, Object> c = db.need("classes", detailRequest.getClassId());
        TchrClassDetailResponse resp = as(c, "classId", TchrClassDetailResponse.class);
        int open = 0;
        for (Map<String, Object> p : db.where("periods", "classId", c.get("id"))) {
            open += "上课中".equals(p.get("status")) ? 1 : 0;
        }
        resp.setTimer(StdntService.timer(db, c.get("id")));
        resp.setUnCiCoCnt(open);
        resp.setCanChat(eq(c.get("tchrId"), detailRequest.getSession().getUserId()));
        resp.setHasPeriods(!db.where("periods", "classId", c.get("id")).isEmpty());
        return resp;
    }

    /** The period of a class the teacher teaches. */
    private Map<String, Object> ownPeriod(Integer periodId, TalrorelRequest request) {
        Map<String, Object> p = db.need("periods", periodId);
        if (!eq(db.find("classes", p.get("classId")).get("tchrId"), request.getSession().getUserId())) {
            throw bus("30001", "记录不存在", "periods " + periodId);
        }
        return p;
    }

    @Override
    public void checkin(CheckinRequest checkinRequest) throws BusException {
        Map<String, Object> p = ownPeriod(checkinRequest.getPeriodId(), checkinRequest);
        if ("已下课".equals(p.get("status"))) {
            throw bus("30005", "课节已结束", "period " + checkinRequest.getPeriodId());
        }
        p.put("status", "上课中");
        if (StdntService.checkin(db, p.get("id"), checkinRequest.getSession().getUserId()) == null) {
            db.insert("checkins", row("periodId", p.get("id"), "userId", checkinRequest.getSession().getUserId()));
        }
    }

    @Override
    public void checkout(CheckoutRequest checkoutRequest) throws BusException {
        Map<String, Object> p = ownPeriod(checkoutRequest.getPeriodId(), checkoutRequest);
        if (!"上课中".equals(p.get("status"))) {
            throw bus("30004", "尚未签到上课", "period " + checkoutRequest.getPeriodId());
        }
        p.put("status", "已下课");
    }

    @Override
    public ClassPeriodListResponse list(ClassPeriodListRequest request) {
        return StdntService.periodList(db, request.getClassId(), request);
    }

    @Override
    public void run(ModifyClassPeriodTimeRequest request) throws BusException {
        Map<String, Object> p = ownPeriod(request.getClassPeriodId(), request);
        if (request.getStartTm() == null || request.getEndTm() == null || request.getStartTm() >= request.getEndTm()) {
            throw bus("10001", "参数错误", "startTm must be before endTm");
        }
        p.put("periodStartTm", request.getStartTm());
        p.put("periodEndTm", request.getEndTm());
        p.put("minutes", (request.getEndTm() - request.getStartTm()) / 60000);
    }

    // ---------------------------------------------------------------- pocket classes

    @Override
    public Integer add(PocketClassRequest req) throws BusException {
        return db.insert("classes", row("classNm", req.getClassNm(), "coursePictr", req.getCoursePictr(), "grade", req.getGrade(),
                "sbjct", req.getSbjct(), "tchrId", req.getSession().getUserId(), "classType", ClassType.POCKET_CLASS.name()));
    }

    private Map<String, Object> pocket(Integer classId, TalrorelRequest req) {
        Map<String, Object> c = db.need("classes", classId);
        if (!eq(c.get("tchrId"), req.getSession().getUserId()) || !ClassType.POCKET_CLASS.name().equals(c.get("classType"))) {
            throw bus("30001", "记录不存在", "pocket class " + classId);
        }
        return c;
    }

    @Override
    public Integer update(EditPocketClassRequest req) throws BusException {
        Map<String, Object> c = pocket(req.getCid(), req);
        if (req.getGrade() != null) {
            c.put("grade", req.getGrade());
        }
        if (req.getSbjct() != null) {
            c.put("sbjct", req.getSbjct());
        }
        return 1;
    }

    @Override
    public TchrPocketClassResponse detail(PocketClassRequest req) throws BusException {
        Map<String, Object> c = pocket(req.getClassId(), req);
        TchrPocketClassResponse resp = as(c, "classId", TchrPocketClassResponse.class);
        resp.setCourseId((Integer) c.get("id"));
        resp.setNickNm((String) db.me(req).get("nicknm"));
        resp.setStdntNmbr(db.where("enrollments", "classId", c.get("id")).size());
        return resp;
    }
}
