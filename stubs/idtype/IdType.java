/*
 * Stand-in for the OS identity service's id kinds (idtype.IdType): see identity.ContextUtils.
 */
package idtype;

public enum IdType {
    DEVICE,
    GUID,
    OUID,
    DUID,
    AUID,
    APID
}
