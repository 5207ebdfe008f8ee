package com.talrorel.student.home.bag.studyplan;

/**
 * Holds only the reload flag the Study note detail screen raises. The plan screen itself (the v2 copy in
 * vender.studyplan, which reads its flag in onRestart) is joined here by the study plan part; on merge its
 * file replaces this one.
 */
public class StudyPlanStudyNoteActivity {

	public static boolean needRefresh = false;
}
