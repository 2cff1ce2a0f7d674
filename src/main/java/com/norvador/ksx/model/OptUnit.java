/*
 * Tracks the time of the last applied operation as a "yyyy-MM-dd HH:mm:ss" string and tells
 * whether a candidate time is strictly later. isOperateTimeValide only compares the candidate with
 * the stored time and changes nothing. A caller must therefore call setOperateTime afterwards for
 * the new time to count in later checks.
 */
package com.norvador.ksx.model;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class OptUnit
{
    private String operateTime;

    public String getOperateTime()
    {
        return operateTime;
    }

    /**
     * 操作时间是否有效（判断是否是最新的操作）
     */
    public boolean isOperateTimeValide(String operateTime)
    {
        // Stays false unless a branch below accepts the candidate, so every failure path returns
        // false.
        boolean flag = false;
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try
        {
            // With no stored time, any candidate is accepted, even one that would not parse.
            if (this.operateTime == null || this.operateTime.equals(""))
            {
                flag = true;
            }
            else
            {
                // Both strings must match the pattern; a parse failure jumps to the catch, and the
                // method returns false.
                Date oldDate = sdf.parse(this.operateTime);
                Date newDate = sdf.parse(operateTime);
                // The comparison is strict: a candidate one second after the stored time gives
                // true, and an equal time gives false.
                if (oldDate.getTime() < newDate.getTime())
                {
                    if (oldDate.getTime() < newDate.getTime())
                    {
                        flag = true;
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Catches ParseException for a malformed string and NullPointerException for a null
            // candidate; both leave the result false.
            e.printStackTrace();
        }
        return flag;
    }


    /**
     * 设置操作时间
     */
    public void setOperateTime(String operateTime)
    {
        // The parse only checks the format and its result is discarded. A malformed or null value
        // prints a stack trace and is still stored below.
        try
        {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.parse(operateTime);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Stores the string as given, including null or "", which makes the next
        // isOperateTimeValide call accept any candidate.
        this.operateTime = operateTime;
    }
}
