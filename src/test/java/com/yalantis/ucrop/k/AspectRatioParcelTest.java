package com.yalantis.ucrop.k;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AspectRatioParcelTest {

    @Test
    public void survivesAParcelRoundTrip() {
        Parcel parcel = Parcel.obtain();
        new a_2("3:2", 3f, 2f).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);

        a_2 copy = a_2.CREATOR.createFromParcel(parcel);

        assertEquals("3:2", copy.a());
        assertEquals(3f, copy.b(), 0f);
        assertEquals(2f, copy.c(), 0f);
    }
}
