/*
 * Reports a click with the API bean's click URL on every touch-down on the book ad view. It
 * returns false, so the view still gets the event.
 */
package com.lannoto.adapters.api;

import android.view.MotionEvent;
import android.view.View;

final class BookTouchListener implements View.OnTouchListener
{
    private LannoToBookAdapter bookAdapter;

    BookTouchListener(LannoToBookAdapter bookAdapter)
    {
        this.bookAdapter = bookAdapter;
    }

    public final boolean onTouch(View view,MotionEvent motionEvent){
        if(motionEvent.getAction()==MotionEvent.ACTION_DOWN) {
            bookAdapter.handleClick(bookAdapter.adBean.getCurl());
        }
        return false;
    }
}
