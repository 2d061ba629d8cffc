/*
 * Plain record of one member question and its answer, with both times kept as strings and State as
 * an int.
 */
package com.zenvoza.entity;

public class MemberMessage {
     public String ID;
     public String CreateTime;
     public String QuestionContent;
     public String AnswerContent;
     public String UniqueFlag;
     public int    State;
     public String AnswerTime;
     public String MobilePhone;
     public String F1;
     public String F2;
}
