package com.evtevo.hiconicsdoctor.main.report.model;

/**
 * Reply of the bpd, bs and chol delete paths: the same ret and msg as Delete.
 */
public class Report_Delete extends Delete {
}
