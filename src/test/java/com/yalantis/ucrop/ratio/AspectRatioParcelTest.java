package com.yalantis.ucrop.ratio;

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
        new AspectRatio("3:2", 3f, 2f).writeToParcel(parcel, 0);
        // Rewind to the start, otherwise createFromParcel reads from the end of the written data.
        parcel.setDataPosition(0);

        AspectRatio copy = AspectRatio.CREATOR.createFromParcel(parcel);

        assertEquals("3:2", copy.getAspectRatioTitle());
        assertEquals(3f, copy.getAspectRatioX(), 0f);
        assertEquals(2f, copy.getAspectRatioY(), 0f);
    }
}
