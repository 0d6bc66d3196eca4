/*
 * Declares an entry class that inherits all of its behaviour from AppEntry unchanged.
 */
package air.au.dorderix.mobile.imagine.harveynormannz;

import air.com.adobe.appentry.AppEntry;

public class AIRAppEntry extends AppEntry
{
}
