/*
 * Plain holder for one student: the constructor stores the names, email and phone, sets the other
 * text fields to empty strings except grade "0", prefix "P" and callState "called", sets every
 * counter to zero and sets every flag to false.
 */
package com.apps.ips.randomstudent3;

class StudentRecord {
    String firstName, lastName, prefix, callState, email, phone, address, city, grade, nickname, photoPath;
    boolean selected, absent, passed, flagged;
    int score, rank, count;

    StudentRecord(String firstname, String lastname, String email, String phone) {
        this.firstName = firstname;
        this.lastName = lastname;
        this.email = email;
        this.phone = phone;
        this.address = "";
        this.city = "";
        this.grade = "0";
        this.nickname = "";
        this.photoPath = "";
        this.prefix = "P";
        this.callState = "called";
        this.count = 0;
        this.score = 0;
        this.rank = 0;
        this.selected = false;
        this.absent = false;
        this.passed = false;
        this.flagged = false;
    }
}
