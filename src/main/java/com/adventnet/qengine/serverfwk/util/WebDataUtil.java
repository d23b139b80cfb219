package com.adventnet.qengine.serverfwk.util;

/**
 * The web data context that MainServer and MailValidator hand on; neither calls a member of it.
 */
public class WebDataUtil
{
}
