#!/usr/bin/env python3
"""Writes <out>/values/public.xml and ids.xml for aapt, so that every resource gets the id that
the shipped R.java files give it.

usage: pins.py <out dir> <res dir>...

- Every (type, name) that a res dir defines and an R.java lists is pinned to that id.
- Every R.id is declared as an id item (ids also exist only as @+id in layouts).
- A resource that no R.java lists gets an id beyond every id that the R.java files use.
"""
import glob, os, re, sys
import xml.etree.ElementTree as ET

R_FILES = glob.glob('src/main/java/**/R.java', recursive=True)
VALUE_TAGS = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'style': 'style', 'bool': 'bool',
              'integer': 'integer', 'array': 'array', 'string-array': 'array', 'integer-array': 'array',
              'plurals': 'plurals', 'attr': 'attr', 'fraction': 'fraction', 'drawable': 'drawable'}


def read_r():
    ids = {}
    for path in R_FILES:
        rtype = None
        for line in open(path, encoding='utf-8'):
            m = re.match(r'\s*public static final class (\w+)', line)
            if m:
                rtype = m.group(1)
                continue
            m = re.match(r'\s*public static (?:final )?int (\w+)\s*=\s*(0x[0-9a-fA-F]+);', line)
            if m and rtype != 'styleable':
                ids[(rtype, m.group(1))] = int(m.group(2), 16)
    return ids


def defined(res_dirs):
    """(type, resource name) of every resource the res dirs define."""
    found = set()
    for res in res_dirs:
        for sub in sorted(os.listdir(res)):
            rtype = sub.split('-')[0]
            folder = os.path.join(res, sub)
            for f in sorted(os.listdir(folder)):
                path = os.path.join(folder, f)
                if rtype == 'values':
                    if not f.endswith('.xml'):
                        continue
                    for el in ET.parse(path).getroot():
                        name = el.get('name')
                        if not name or name.startswith('android:'):
                            continue
                        if el.tag == 'item' and el.get('type'):
                            found.add((el.get('type'), name))
                        elif el.tag in VALUE_TAGS:
                            found.add((VALUE_TAGS[el.tag], name))
                        elif el.tag == 'declare-styleable':
                            for attr in el:
                                an = attr.get('name', '')
                                if attr.tag == 'attr' and not an.startswith('android:') and (
                                        attr.get('format') or len(attr)):
                                    found.add(('attr', an))
                else:
                    found.add((rtype, f.split('.')[0]))
                    if f.endswith('.xml'):
                        text = open(path, encoding='utf-8').read()
                        for name in re.findall(r'@\+id/([\w.]+)', text):
                            found.add(('id', name))
    return found


def main():
    out = os.path.join(sys.argv[1], 'values')
    os.makedirs(out, exist_ok=True)
    rids = read_r()
    found = defined(sys.argv[2:])
    found |= {('id', n) for (t, n) in rids if t == 'id'}
    type_ids = {}
    top = {}
    for (t, _), v in rids.items():
        type_ids[t] = (v >> 16) & 0xff
        top[t] = max(top.get(t, 0), v & 0xffff)
    next_type = max(type_ids.values()) + 1
    pins = []
    for t, name in sorted(found):
        key = (t, name.replace('.', '_'))
        if key in rids:
            pins.append((t, name, rids[key]))
            continue
        if t not in type_ids:
            type_ids[t], top[t] = next_type, -1
            next_type += 1
        top[t] += 1
        pins.append((t, name, 0x7f000000 | type_ids[t] << 16 | top[t]))
    with open(os.path.join(out, 'public.xml'), 'w') as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        for t, name, v in pins:
            f.write('  <public type="%s" name="%s" id="0x%08x"/>\n' % (t, name, v))
        f.write('</resources>\n')
    with open(os.path.join(out, 'ids.xml'), 'w') as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        for t, name in sorted(found):
            if t == 'id':
                f.write('  <item type="id" name="%s"/>\n' % name)
        f.write('</resources>\n')


if __name__ == '__main__':
    main()
