/*
 * Stores per-service authentication data in DmAgentDatabase, one record per service id, covering
 * client and server auth types and nonces. Every getter reads one field from getAuthInfo. Every
 * setter checks whether the record exists, builds or reloads it, changes one field and writes it
 * through saveAuthInfo. No method throws: XDBUserDBException goes to its own handleException and
 * other exceptions are logged, so callers get defaults or silently unsaved data.
 */
package com.syvivo.db.file;

import static unnamed.AppLog.logger;

import com.syvivo.interfaces.XDMInterface;

import unnamed.DmAgentDatabase;

public class ServiceAuthStore implements XDMInterface {
    /**
     * If the query throws, the object created here is returned, so callers get a record rather
     * than an exception; whatever the query returns on success, including null, is passed through.
     */
    public static XDBServiceAuthInfo getAuthInfo(final String szServiceId) {
        XDBServiceAuthInfo authInfo = new XDBServiceAuthInfo();
        try {
            authInfo = DmAgentDatabase.queryServiceAuthInfo(szServiceId, authInfo);
        } catch (XDBUserDBException e) {
            if (e != null) {
                logger.printLine(e.toString());
                e.handleException();
            }
        } catch (Exception e) {
            logger.printLine(e.toString());
        }
        return authInfo;
    }

    /**
     * Upsert keyed by szServiceId: update when a record exists, insert otherwise. A null argument
     * fails on the field read and is only logged.
     */
    public static void saveAuthInfo(final XDBServiceAuthInfo authInfo) {
        XDBServiceAuthInfo serviceAuthInfo = authInfo;
        try {
            final boolean exist = DmAgentDatabase.serviceAuthExists(serviceAuthInfo.szServiceId);
            if (exist) {
                DmAgentDatabase.updateServiceAuthInfo(serviceAuthInfo);
            } else {
                DmAgentDatabase.insertServiceAuthInfo(serviceAuthInfo);
            }
        } catch (XDBUserDBException e) {
            if (e != null) {
                logger.printLine(e.toString());
                e.handleException();
            }
        } catch (Exception e) {
            logger.printLine(e.toString());
        }
    }

    /**
     * Returns 0 when the record cannot be read, for example when getAuthInfo yields null and the
     * field read throws.
     */
    public static int getClientAuthType(final String szServiceId) {
        int nType = 0;
        try {
            nType = getAuthInfo(szServiceId).nClientAuthType;
        } catch (Exception e) {
            logger.printLine(e.toString());
        }
        return nType;
    }

    /**
     * An existing record keeps its other fields because the full record is loaded and only
     * nClientAuthType changes. A new record holds only the id and this type, with every other
     * field at XDBServiceAuthInfo's defaults.
     */
    public static void setClientAuthType(final String szServiceId,
                                         final int nClientAuthType) {
        XDBServiceAuthInfo serviceAuthInfo;
        try {
            final boolean exist = DmAgentDatabase.serviceAuthExists(szServiceId);
            if (exist) {
                serviceAuthInfo = getAuthInfo(szServiceId);
                serviceAuthInfo.nClientAuthType = nClientAuthType;
            } else {
                serviceAuthInfo = new XDBServiceAuthInfo();
                serviceAuthInfo.szServiceId = szServiceId;
                serviceAuthInfo.nClientAuthType = nClientAuthType;
            }
            // saveAuthInfo repeats the existence check itself to choose update or insert.
            saveAuthInfo(serviceAuthInfo);
            logger.verbose("nClientAuthType = " + nClientAuthType);
        } catch (Exception e) {
            logger.printLine(e.toString());
        }
    }

    /**
     * Server-side counterpart of getClientAuthType, returning 0 on failure.
     */
    public static int getServerAuthType(final String szServiceId) {
        int nType = 0;
        try {
            nType = getAuthInfo(szServiceId).nServerAuthType;
        } catch (Exception e) {
            logger.printLine(e.toString());
        }
        return nType;
    }

    /**
     * Same read-modify-write as setClientAuthType, applied to nServerAuthType.
     */
    public static void setServerAuthType(final String szServiceId,
                                         final int nServerAuthType) {
        XDBServiceAuthInfo serviceAuthInfo;
        try {
            final boolean exist = DmAgentDatabase.serviceAuthExists(szServiceId);
            if (exist) {
                serviceAuthInfo = getAuthInfo(szServiceId);
                serviceAuthInfo.nServerAuthType = nServerAuthType;
            } else {
                serviceAuthInfo = new XDBServiceAuthInfo();
                serviceAuthInfo.szServiceId = szServiceId;
                serviceAuthInfo.nServerAuthType = nServerAuthType;
            }
            saveAuthInfo(serviceAuthInfo);
            logger.verbose("nServerAuthType = " + nServerAuthType);
        } catch (Exception e) {
            logger.printLine(e.toString());
        }
    }

    /**
     * Returns "" only when reading fails; a readable record's own value, whatever it holds, is
     * passed through.
     */
    public static String getClientNonce(final String szServiceId) {
        String szClientNonce = "";
        try {
            szClientNonce = getAuthInfo(szServiceId).szClientNonce;
        } catch (Exception e) {
            logger.printLine(e.toString());
        }
        return szClientNonce;
    }

    /**
     * Same read-modify-write as setClientAuthType, applied to szClientNonce; the value is also
     * written to the verbose log.
     */
    public static void setClientNonce(final String szServiceId,
                                      final String szClientNonce) {
        XDBServiceAuthInfo serviceAuthInfo;
        try {
            final boolean exist = DmAgentDatabase.serviceAuthExists(szServiceId);
            if (exist) {
                serviceAuthInfo = getAuthInfo(szServiceId);
                serviceAuthInfo.szClientNonce = szClientNonce;
            } else {
                serviceAuthInfo = new XDBServiceAuthInfo();
                serviceAuthInfo.szServiceId = szServiceId;
                serviceAuthInfo.szClientNonce = szClientNonce;
            }
            saveAuthInfo(serviceAuthInfo);
            logger.verbose("szClientNonce = " + szClientNonce);
        } catch (Exception e) {
            logger.printLine(e.toString());
        }
    }

    /**
     * Server-side counterpart of getClientNonce, returning "" on failure.
     */
    public static String getServerNonce(final String szServiceId) {
        String szServerNonce = "";
        try {
            szServerNonce = getAuthInfo(szServiceId).szServerNonce;
        } catch (Exception e) {
            logger.printLine(e.toString());
        }
        return szServerNonce;
    }

    /**
     * Same read-modify-write as setClientAuthType, applied to szServerNonce, which is also logged.
     */
    public static void setServerNonce(final String szServiceId,
                                      final String szServerNonce) {
        XDBServiceAuthInfo serviceAuthInfo;
        try {
            final boolean exist = DmAgentDatabase.serviceAuthExists(szServiceId);
            if (exist) {
                serviceAuthInfo = getAuthInfo(szServiceId);
                serviceAuthInfo.szServerNonce = szServerNonce;
            } else {
                serviceAuthInfo = new XDBServiceAuthInfo();
                serviceAuthInfo.szServiceId = szServiceId;
                serviceAuthInfo.szServerNonce = szServerNonce;
            }
            saveAuthInfo(serviceAuthInfo);
            logger.verbose("szServerNonce = " + szServerNonce);
        } catch (Exception e) {
            logger.printLine(e.toString());
        }
    }
}
