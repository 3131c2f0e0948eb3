package com.evtevo.hiconicsdoctor.main.measure.model;

// ph
public class Urineph_Add {
}
