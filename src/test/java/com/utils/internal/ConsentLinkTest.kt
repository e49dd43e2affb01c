/*
 * Builds a ConsentLink with a privacy link, a partners link and two partners. It checks the link's
 * HTML and string forms, that a copy has its own partner list, and that a Parcel round trip keeps
 * the links, partners, description and flags.
 */
package com.utils.internal

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ConsentLinkTest {

    @Test
    fun aConsentLinkWritesItsLinksAndPartnersAndSurvivesAParcel() {
        val context = RuntimeEnvironment.getApplication()
        val link = ConsentLink("Ads", "https://ads.example/privacy", "Ad networks", true)
            .withPartnersUrl("https://ads.example/partners")
            .addPartners(listOf(Partner("a-1", "A"), Partner("b-2", "B")))
        val partners = context.getString(R.string.gdpr_show_me_partners)
        val html = "<a href=\"https://ads.example/privacy\">Ads</a> (<a href=\"https://ads.example/partners\">$partners</a>)"
        // The partners link follows the privacy link in parentheses, and the partner names are
        // joined by commas with a final "and".
        assertEquals("$html (A and B)", link.toHtml(context, true, true))
        assertEquals("Ads [a-1,b-2]", link.toString())

        val copy = link.copy().addPartner(Partner("c-3", "C"))
        assertEquals("$html (A, B and C)", copy.toHtml(context, true, true))
        // Adding C to the copy left the original's two partners alone.
        assertEquals(2, link.partners.size)

        val parcel = Parcel.obtain()
        link.writeToParcel(parcel, 0)
        // The parcel is rewound to its start before it is read back.
        parcel.setDataPosition(0)
        val back = ConsentLink.CREATOR.createFromParcel(parcel) as ConsentLink
        parcel.recycle()
        assertEquals("$html (A and B)", back.toHtml(context, true, true))
        assertEquals("Ads [a-1,b-2]", back.toString())
        assertEquals("Ad networks", back.description)
        assertTrue(back.isMandatory && back.isPartnersEnabled)
    }
}
