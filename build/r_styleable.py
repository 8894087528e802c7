"""Puts back into the generated R classes the framework attributes that aar_res.py drops from the AARs'
styleables (attributes newer than the API 29 framework that aapt links against, e.g. android:lStar).

AndroidX code reads them by index (R.styleable.ColorStateListItem_android_lStar); without the field it
fails with NoSuchFieldError. Each such attribute goes back into its styleable's id array, in id order, with
its index constant, and the other index constants follow their ids. The ids are the framework's own, read
from the android.R$attr class of the Android jar that the tests run on.
"""
import glob
import os
import re
import subprocess
import xml.etree.ElementTree as ET


def dropped_attrs(aar_unpacked, framework_names):
    """{styleable: {attr}} for android: attributes in the AARs' styleables that the framework lacks."""
    out = {}
    for values in glob.glob(os.path.join(aar_unpacked, '*', 'res', 'values*', '*.xml')):
        try:
            root = ET.parse(values).getroot()
        except ET.ParseError:
            continue
        for styleable in root.iter('declare-styleable'):
            for attr in styleable.findall('attr'):
                name = attr.get('name', '')
                if name.startswith('android:') and 'attr/' + name[8:] not in framework_names:
                    out.setdefault(styleable.get('name').replace('.', '_'), set()).add(name[8:])
    return out


def framework_attr_ids(android_jar, names):
    out = subprocess.run(['javap', '-constants', '-cp', android_jar, 'android.R$attr'],
                         capture_output=True, text=True).stdout
    ids = {m.group(1): int(m.group(2)) for m in re.finditer(r'public static final int (\w+) = (-?\d+);', out)}
    return {n: ids[n] for n in names if n in ids}


ARRAY = re.compile(r'(public static final int\[\] (\w+) = \{)([^}]*)(\};)')
CONST = re.compile(r'public static final int (\w+) = (\d+);')


def patch_r(path, dropped, ids):
    whole = open(path, encoding='utf-8').read()
    start = whole.find('public static final class styleable')
    if start < 0:
        return
    head, text = whole[:start], whole[start:]
    arrays = {m.group(2): [int(v, 16) for v in re.findall(r'0x[0-9a-fA-F]+', m.group(3))] for m in ARRAY.finditer(text)}
    wanted = {s: [a for a in attrs if a in ids] for s, attrs in dropped.items() if s in arrays}
    wanted = {s: a for s, a in wanted.items() if a}
    if not wanted:
        return
    names = sorted(arrays, key=len, reverse=True)

    def owner(const):
        for s in names:
            if const.startswith(s + '_'):
                return s
        return None

    new_arrays = {s: sorted(set(arrays[s]) | {ids[a] for a in attrs}) for s, attrs in wanted.items()}

    def fix_const(m):
        s = owner(m.group(1))
        if s not in new_arrays:
            return m.group(0)
        old = arrays[s]
        idx = int(m.group(2))
        if idx >= len(old):
            return m.group(0)
        return 'public static final int %s = %d;' % (m.group(1), new_arrays[s].index(old[idx]))

    text = CONST.sub(fix_const, text)

    def fix_array(m):
        s = m.group(2)
        if s not in new_arrays:
            return m.group(0)
        body = ', '.join('0x%08x' % v for v in new_arrays[s])
        extra = ''.join('\n        public static final int %s_android_%s = %d;' % (s, a, new_arrays[s].index(ids[a]))
                        for a in sorted(wanted[s]))
        return '%s\n            %s\n        %s%s' % (m.group(1), body, m.group(4), extra)

    text = ARRAY.sub(fix_array, text)
    open(path, 'w', encoding='utf-8').write(head + text)


def restore(target, framework_names):
    jars = glob.glob(os.path.expanduser('~/.m2/repository/org/robolectric/android-all/*/android-all-*.jar'))
    if not jars:
        return
    dropped = dropped_attrs(os.path.join(target, 'aar-unpacked'), framework_names)
    ids = framework_attr_ids(sorted(jars)[-1], {a for attrs in dropped.values() for a in attrs})
    for path in glob.glob(os.path.join(target, 'generated-sources', 'r', '**', 'R.java'), recursive=True):
        patch_r(path, dropped, ids)
