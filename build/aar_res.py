"""Rewrites the res/ folder of an unpacked AAR into a form that Debian's aapt (API 29 framework) reads.

aapt2-only forms become aapt forms (<id> -> <item type="id">), and what aapt can't know is dropped:
<macro>, framework attributes newer than the framework-res that aapt links against, duplicate
attributes in one styleable, folders for API levels above 29, inline <aapt:attr> resources.
"""
import os
import re
import shutil
import subprocess
import sys
import xml.etree.ElementTree as ET

ANDROID = 'http://schemas.android.com/apk/res/android'
for prefix, uri in (('android', ANDROID), ('app', 'http://schemas.android.com/apk/res-auto'),
                    ('tools', 'http://schemas.android.com/tools'), ('aapt', 'http://schemas.android.com/aapt')):
    ET.register_namespace(prefix, uri)


def framework_names(framework):
    out = subprocess.run(['aapt', 'dump', 'resources', framework], capture_output=True, text=True).stdout
    return set(re.findall(r'spec resource 0x\w+ android:(\w+/\w+)', out))


def known(ref, names, kind='attr'):
    """ref like 'android:foo', '?android:attr/foo', '@android:style/X'"""
    m = re.match(r'^[?@]?\*?android:(?:(\w+)/)?([\w.]+)$', ref.strip())
    if not m:
        return True
    return f'{m.group(1) or kind}/{m.group(2).replace(".", "_")}' in names


def api_level(folder):
    m = re.search(r'-v(\d+)(?:-|$)', folder)
    return int(m.group(1)) if m else 0


def clean_values(root, names):
    for parent in list(root.iter()):
        for child in list(parent):
            drop = False
            if child.tag == 'macro':
                drop = True
            elif child.tag == 'dimen' and (child.text or '').strip().endswith('%'):
                child.tag = 'item'
                child.attrib.update(type='dimen', format='fraction')
            elif child.tag == 'id':
                child.tag = 'item'
                child.set('type', 'id')
            name = child.get('name', '')
            if child.tag in ('attr', 'item') and name.startswith('android:') and parent.tag != 'resources':
                drop = not known(name, names)
                if child.tag == 'attr':
                    child.attrib.pop('format', None)
            text = (child.text or '').strip()
            if text.startswith(('?android:', '@android:')) and not known(text, names):
                drop = True
            if drop:
                parent.remove(child)
        if parent.tag == 'declare-styleable':
            seen = set()
            for child in list(parent):
                if child.get('name') in seen:
                    parent.remove(child)
                seen.add(child.get('name'))


def clean_xml(root, names):
    for el in root.iter():
        for key in list(el.attrib):
            if el.attrib[key].startswith('@id/'):
                el.attrib[key] = '@+' + el.attrib[key][1:]
            if key.startswith('{%s}' % ANDROID) and not known('android:' + key.split('}')[1], names):
                del el.attrib[key]
            elif el.attrib[key].startswith(('?android:', '@android:')) and not known(el.attrib[key], names):
                del el.attrib[key]


def expand_macros(text, macros):
    for _ in range(5):
        text = re.sub(r'@macro/(\w+)', lambda m: macros.get(m.group(1), m.group(0)), text)
    return text


def convert(src, dst, names, macros):
    for folder in sorted(os.listdir(src)):
        if api_level(folder) > 29:
            continue
        os.makedirs(os.path.join(dst, folder), exist_ok=True)
        for name in os.listdir(os.path.join(src, folder)):
            s, d = os.path.join(src, folder, name), os.path.join(dst, folder, name)
            if not name.endswith('.xml'):
                shutil.copyfile(s, d)
                continue
            text = expand_macros(open(s, encoding='utf-8').read(), macros)
            if 'aapt:attr' in text:
                kind = folder.split('-')[0]
                text = ('<set/>' if kind in ('anim', 'animator') else
                        '<shape xmlns:android="%s"><solid android:color="#00000000"/></shape>' % ANDROID)
                open(d, 'w', encoding='utf-8').write(text)
                continue
            tree = ET.ElementTree(ET.fromstring(text))
            if folder.startswith('values'):
                clean_values(tree.getroot(), names)
            else:
                clean_xml(tree.getroot(), names)
            tree.write(d, encoding='utf-8', xml_declaration=True)


if __name__ == '__main__':
    framework, out = sys.argv[1], sys.argv[2]
    names = framework_names(framework)
    macros = {}
    for src in sys.argv[3:]:
        for folder in (f for f in os.listdir(src) if f.startswith('values')):
            for name in os.listdir(os.path.join(src, folder)):
                for m in ET.parse(os.path.join(src, folder, name)).getroot().iter('macro'):
                    macros[m.get('name')] = (m.text or '').strip()
    for src in sys.argv[3:]:
        convert(src, os.path.join(out, os.path.basename(os.path.dirname(src))), names, macros)
