/*
 * Plain holder for a named group with a raw member list, an empty note, status "not called", and
 * rating and ratingCopy both starting at 5.0.
 */
package com.apps.ips.randomstudent3;

import java.util.ArrayList;
import java.util.List;

class StudentGroup {
    List members;
    String name, note, status;
    Double rating;
    Double ratingCopy;

    StudentGroup(String n) {
        members = new ArrayList();
        name = n;
        note = "";
        rating = 5.0;
        ratingCopy = rating;
        status = "not called";
    }
}
